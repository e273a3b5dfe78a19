/*
 * Collects the app's shared constants: user-facing messages, extra and lookup keys, label
 * prefixes, flags, integer codes and server endpoints. Fields in an interface are implicitly
 * public, static and final, so none of these can be reassigned even though none is declared final.
 * Each field is set from a constant expression, so all of them are compile-time constants that the
 * compiler inlines into the classes that use them. Any change therefore needs those classes
 * recompiled.
 */
package com.lorvolor.sep.qrscanner.view;

public interface IConstants {

	public static String UTF = "UTF-8";
	public static String MESSAGE_TITLE = "Message";
	public static String RESCAN = "Rescan";
	public static String SHOW_DETAILS = "Show Details";
	public static String CAMData = "CAMData";
	public static String IMAGE_DATA = "ImageData";
	/**
	 * Several values here and below end with a colon that is part of the string, so any code that
	 * matches or builds text with them gets the colon too.
	 */
	public static String EVIDENCE_URI = "EvidenceURI:";
	public static String MESSAGE_DIGEST_ID = "MessageDigestID:";
	public static String FILE_NAME = "fileName:";
	public static String FOLDER_NAME = "folderName:";
	public static String PLEASE_WAIT = "Please wait....";
	public static String WAIT_MESSAGE = "Verifiy... please wait";
	public static String NO_Image_ASSOCIATED = "No image associated.";
	public static String CLOSE = "Close";
	public static String FAIL_TO_PARSE_RESPONSE = "Failed to parse response data";
	public static String RESULT = "result";
	public static String EMPTY_STRING = "";
	public static String REMAINING_RESULT = "RemainingResult";
	public static String RESULT_TITLE = "ResultTitle";
	public static String REQUEST_GUID = "RequestGuid:";
	public static String VERIFY_EVIDENCE = "VerifyEvidence";
	public static String PASS = "Pass";
	public static String FAIL = "Fail";
	public static String SERVER_URL = "serverURL";
	public static String ENCODING = "encode";
	/**
	 * EXTERNAL_IP is the base of all four endpoint URLs below, and none of them uses the other
	 * host constants. Changing this one value moves every endpoint.
	 */
	public static String EXTERNAL_IP = "https://server.example:8086";
	public static String EXTERNAL_IP_INTERRA = "https://203.0.113.20:8090";
	public static String EXTERNAL_IP_AUS = "https://203.0.113.10:8086";
	public static String EXTERNAL_IP_PB_DOMAIN = "https://server.example:8086";
	public static String INTERNAL_IP = "https://192.168.101.155:8086";
	public static String INTERNAL_LOCAL = "https://192.168.129.68:8090";
	/**
	 * Each endpoint is EXTERNAL_IP followed by a fixed path suffix, joined at compile time.
	 */
	public static String HARGRAVE_MORE_INFO_URL = EXTERNAL_IP
			+ "/PBMOBILE/resources/pbmobileverifier/getHargraveNarrative";
	public static String HARGRAVE_KEYNAME_VALIDATION = EXTERNAL_IP
			+ "/PBMOBILE/resources/pbmobileverifier/verify";
	public static String MAC_VALIDATION = EXTERNAL_IP
			+ "/PBMOBILE/resources/mac/verify";
	public static String MD_SERVER_URL = EXTERNAL_IP
			+ "/PBMOBILE/resources/pbmobileverifier/getDetails";
	public static String DOC_TYPE = "documenttype";
	public static String OWNER_NAME = "ownername";
	public static String DOCUMENT = "Document";
	public static String SEQUENCE_NUMBER = "sequencenumber";
	public static String NO_CONNECTION = "No network Connection";
	public static String IIFT = "IIFT";
	public static String HARGRAVES = "Hargraves";
	public static String USER_ID = "userid";
	public static String PASSWORD = "password";
	public static String BLANK = "";
	public static String CODE = "Code:";
	public static String TEXT = "Text:";
	public static String DESCRIPTION = "Description:";
	/**
	 * Holds two newline characters, so appending it leaves one blank line between entries.
	 */
	public static String NEXT_LINE = "\n\n";
	public static String FAILED = "Failed";
	/**
	 * Because these flags are constant, any branch guarded by a false one can be left out by the
	 * compiler.
	 */
	public static boolean DEBUG_REQUEST_PARSING = false;
	public static boolean USE_BASE64 = false;
	public static boolean USE_SHORT_CODE = true;
	/**
	 * Holds a full media type with a charset parameter, in the form of a Content-Type header
	 * value, not a bare charset name like UTF.
	 */
	public static String CHARSET = "text/plain; charset=UTF-8";
	public static String CONTENT_TYPE = "Content-Type";
	public static String POST = "POST";
	public static String ERROR_FETCHING_DETAILS = "Error fetching user DL details. Please try again.";
	public static String DECODE_FAIL_MESSAGE = "Failed to decode data";
	public static int START_RESCAN = 1;
	public static int SHOW_ALERT = 2;
	public static int SCAN_REQUEST_CODE = 0;
	/**
	 * GlobalQRScrannerActivity.onCreate reads the caller's class name from the launching intent's
	 * extras under this key, so a launcher must put it under exactly this name.
	 */
	public static String CALL_CLASS = "callClass";
	public static String VALIDATION_PASSED = "Validation Passed";
	public static String VALIDATION_FAILED = "Validation Failed";
	/**
	 * Each of STRING_0 to STRING_9 holds its own digit as a one-character string.
	 */
	public static String STRING_0 = "0";
	public static String STRING_1 = "1";
	public static String STRING_2 = "2";
	public static String STRING_3 = "3";
	public static String STRING_4 = "4";
	public static String STRING_5 = "5";
	public static String STRING_6 = "6";
	public static String STRING_7 = "7";
	public static String STRING_8 = "8";
	public static String STRING_9 = "9";
	public static String DOC_GENERIC = "All";
	public static String NAME = "Name:";
	public static String FATHER_NAME = "Father's Name:";
	public static String IDNUMBER = "ID Number:";
	public static String PHONE_NUMBER = "Phone Number:";
	public static String IDPROOF = "ID Proof:";
	public static String PIN_PREFRENCE = "PinCodePref";
	public static String BUNDEL_VERIFICATION_URL = "verificationurl";
	/**
	 * Text placed between HTML_START_TAG_B and HTML_END_TAG_B renders bold in HTML.
	 */
	public static String HTML_START_TAG_B = "<b>";
	public static String HTML_END_TAG_B = "</b>";
	public static String LABEL_DN_EXT = "dn";


}
