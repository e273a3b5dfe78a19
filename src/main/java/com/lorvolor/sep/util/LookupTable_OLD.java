package com.lorvolor.sep.util;

public class LookupTable_OLD {

	/**
	 * Only the first of two identical fragments, pbs11 and pbs15, can ever match. Codes pbs02 and
	 * pbs28 onward do not occur in this table.
	 */
	String[][] shortCode = { 
			{"<CAMData xmlns=","pbs01"}, 
			{"><CAMID>","pbs03"}, 
			{"</CAMID><startdate>","pbs04"}, 
			{"</startdate><TransCount>","pbs05"}, 
			{"</TransCount></CAMData><Signature xmlns","pbs06"}, 
			{"><CanonicalizationMethod Algorithm=","pbs7"},
			{"></CanonicalizationMethod><SignatureMethod Algorithm=","pbs08"}, 
			{"www.w3.org/","pbs09"}, 
			{"></SignatureMethod><Reference URI=","pbs10"},
			{"><Transforms><Transform Algorithm=","pbs11"},
			{"></Transform></Transforms><DigestMethod Algorithm=","pbs12"}, 
			{"></DigestMethod><DigestValue>","pbs13"},
			{"=</DigestValue></Reference><Reference URI=","pbs14"}, 
			{"><Transforms><Transform Algorithm=","pbs15"}, 
			{"></Transform></Transforms><DigestMethod Algorithm=","pbs16"},
			{"></DigestMethod><DigestValue>","pbs17"}, 
			{"</DigestValue></Reference></SignedInfo><SignatureValue>","pbs18"}, 
			{"</SignatureValue><KeyInfo><X509Data><X509Certificate>","pbs19"}, 
			{"</X509Certificate></X509Data></KeyInfo></Signature><DiplomaCertString xmlns=","pbs20"},
			{"></DiplomaCertString>","pbs21"}, 
			{"schemas.example/schema/","pbs22"}, 
			{"<DiplomaCertString","pbs23"}, 
			{"<Hash xmlns=\"http://sep.com#hash\" Id=\"h1\">","pbs24"}, 
			{"</Hash>","pbs25"}, 
			{"<CERT xmlns= \"http://","pbs26"}, 
			{"Id=\"tag1\">","pbs27"}
	};

	public String replaceWithShortCodes(String compressedString){
		int size1=0, size2=0;
		for (int i = 0; i < shortCode.length; i++) {
			compressedString = compressedString.replace(shortCode[i][0],shortCode[i][1]);
			size1=size1+shortCode[i][0].length();
			size2=size2+shortCode[i][1].length();
		}
		System.out.println(size1+":"+size2);
		return compressedString;
	}
	public String expandString(String compressedString){
		// Forward order works only because no fragment here contains another entry's code. A
		// fragment written with a code inside it would need reverse expansion, as in LookupTable.
		for (int i = 0; i < shortCode.length; i++) {
			compressedString = compressedString.replace(shortCode[i][1],shortCode[i][0]);
		}
		return compressedString;
	}

}
