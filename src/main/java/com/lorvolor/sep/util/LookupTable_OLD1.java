/*
 * Compresses shortXML certificate text by swapping fixed XML fragments for short codes, and
 * expands it back by the reverse swaps. Both methods walk the same two-column table: compression
 * goes from the first row to the last, and expansion from the last row to the first, so each code
 * is undone in the opposite order to the one in which it was put in.
 */
package com.lorvolor.sep.util;

public class LookupTable_OLD1 
{
	/**
	 * Each row pairs a fragment (column 0) with its code (column 1). Row order is part of the
	 * format, because each row's fragment is searched for in text that earlier rows have already
	 * rewritten.
	 */
	String[][] shortCode = {
	                        {"<CAMData xmlns=", "pbs01"},
	                        {"http://", "pbs02"}, 
	                        {"><CAMID>", "pbs03"},
	                        {"</CAMID><startdate>", "pbs04"},                                   
	                        {"</startdate><TransCount>", "pbs05"} ,
	                        {"</TransCount></CAMData><Signature xmlns", "pbs06"},
	                        {"><CanonicalizationMethod Algorithm=", "pbs7"} ,
	                        {"></CanonicalizationMethod><SignatureMethod Algorithm=", "pbs08"},
	                        {"www.w3.org/", "pbs09"},
	                        {"></SignatureMethod><Reference URI=", "pbs10"},
	                        {"><Transforms><Transform Algorithm=", "pbs11"},
	                        {"></Transform></Transforms><DigestMethod Algorithm=", "pbs12"},
	                        {"></DigestMethod><DigestValue>", "pbs13"},
	                        {"=</DigestValue></Reference><Reference URI=", "pbs14"},
	                        {"><Transforms><Transform Algorithm=", "pbs15"},
	                        {"></Transform></Transforms><DigestMethod Algorithm=", "pbs16"},
	                        {"></DigestMethod><DigestValue>", "pbs17"},
	                        {"</DigestValue></Reference></SignedInfo><SignatureValue>", "pbs18"},
	                        {"</SignatureValue><KeyInfo><X509Data><X509Certificate>", "pbs19"},                  
	                        {"</X509Certificate></X509Data></KeyInfo></Signature><DiplomaCertString xmlns=", "pbs20"},
	                        {"></DiplomaCertString>", "pbs21"},
	                        {"schema.vendor.example/schema/", "pbs22"},
	                        {"<subject", "pbs23"},
	                        {"subjectcode", "pbs24"},
	                        {"assignedcredit", "pbs25"},
	                        {"semestercode=", "pbs26"},
	                        {"<DiplomaCertString", "pbs27"},
	                        {"<Hash xmlns=\"pbs02hash.vendor.example#hash\" Id=\"h1\">", "pbs28"},
	                        {"</Hash>", "pbs29"},
	                        {"<CERT xmlns= \"pbs02", "pbs30"},
	                        {"Id=\"tag1\">", "pbs31"}};
	
	public String replaceWithShortCodes(String input)
	{
		String compressedString = input;
		int size1 = 0;
		int size2 = 0;
		for(int i = 0; i < shortCode.length; i++)
		{
			compressedString = compressedString.replace(shortCode[i][0], shortCode[i][1]);
			size1 = size1 + shortCode[i][0].length();
			size2 = size2 + shortCode[i][1].length();
		}
		// Prints the summed lengths of all table fragments and of all codes, not anything measured
		// on the input.
		System.out.println(size1+":"+size2);
		return compressedString;
	}
	
	public String expandString(String input)
	{
		String compressedString = input;
		for(int i = shortCode.length-1; i >= 0; i--)
		{
			compressedString = compressedString.replace(shortCode[i][1], shortCode[i][0]);
		}
		return compressedString;
	}
}
