/*
 * Finds a certificate authority's public key by issuer DN from one of three sources: a
 * certificates table reached over JDBC, a file at Library.CA_FILEPATH holding one Base64
 * certificate per line, or the Library.CA_MANUAL_CERTS array. Each source Base64-decodes the
 * stored value, parses it as X.509 with the SpongyCastle provider, which the static block
 * registers when the class loads, and returns the certificate's public key. The file and array
 * lookups return the first certificate whose issuer DN string equals the argument, or null when
 * none does; the database lookup throws when it cannot reach or query the table.
 */
package com.lorvolor.sep.tools;

import android.util.Log;

import com.lorvolor.sep.util.Base64;
import com.lorvolor.sep.util.Library;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileReader;
import java.security.PublicKey;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class ReadCert{

	/**
	 * Base64-encoded X.509 certificates held as string constants.
	 */
	public static final String DSA_CACERT = "MIID4zCCA0ygAwIBAgIJAPBcY7OzKIKMMA0GCSqGSIb3DQEBBQUAMIGoMQswCQYDVQQGEwJVUzEUMBIGA1UECBMLQ29ubmVjdGljdXQxEDAOBgNVBAcTB1NoZWx0b24xFTATBgNVBAoTDE9BSyBTZWN1cml0eTEdMBsGA1UECxMUUHJpdmFjeSBhbmQgU2VjdXJpdHkxDTALBgNVBAMTBE9BSyAxLDAqBgkqhkiG9w0BCQEWHWRlbGVnYXRldXNlckByZXNlYXJjaC5wYmkuY29tMB4XDTA5MDYwNDE1MzczMFoXDTA5MDkwMjE1MzczMFowgagxCzAJBgNVBAYTAlVTMRQwEgYDVQQIEwtDb25uZWN0aWN1dDEQMA4GA1UEBxMHU2hlbHRvbjEVMBMGA1UEChMMT0FLIFNlY3VyaXR5MR0wGwYDVQQLExRQcml2YWN5IGFuZCBTZWN1cml0eTENMAsGA1UEAxMET0FLIDEsMCoGCSqGSIb3DQEJARYdZGVsZWdhdGV1c2VyQHJlc2VhcmNoLnBiaS5jb20wgZ8wDQYJKoZIhvcNAQEBBQADgY0AMIGJAoGBAMc1dUetEnck9VG2i2dnSmjmC1DQp+PRnJ/41ESA7b2XgkvJZyLpHsXheqmJ/pFp93Awfkygh9b/7p63sW8JXHd9dJPtk/CNDlR7pNfY0z59C8YnYlETltNImUkMbEj9N9stuwMbQe8zhrx6hIdnDvENysPXGsxL0rmYm4VGLPaTAgMBAAGjggERMIIBDTAdBgNVHQ4EFgQUSpStdyjRrDBDRZclQ/3iep1IWHgwgd0GA1UdIwSB1TCB0oAUSpStdyjRrDBDRZclQ/3iep1IWHihga6kgaswgagxCzAJBgNVBAYTAlVTMRQwEgYDVQQIEwtDb25uZWN0aWN1dDEQMA4GA1UEBxMHU2hlbHRvbjEVMBMGA1UEChMMT0FLIFNlY3VyaXR5MR0wGwYDVQQLExRQcml2YWN5IGFuZCBTZWN1cml0eTENMAsGA1UEAxMET0FLIDEsMCoGCSqGSIb3DQEJARYdZGVsZWdhdGV1c2VyQHJlc2VhcmNoLnBiaS5jb22CCQDwXGOzsyiCjDAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4GBALhPDW253CjEBeFjeQyAK9Q8vejE0OjhhSHsgaOnfbbD9HVLVG8arPC6eq8BX/n2U7YUF3M9a1cl5SoJqXqc3kpaSlXWAiZetRyY66QDE/QmXHdSC2rdrkk2MrWsixaNXAgYiyaljn4plZxPsaXAKCdydte2gmVeR/9JMo6xlaRy";
	
	public static final String ECDSA_CACERT = "MIIEgDCCA2igAwIBAgIJAIdfgn5TLY4AMA0GCSqGSIb3DQEBCwUAMIGGMRQwEgYDVQQDEwtTRVAgVGVzdCBDQTELMAkGA1UEBhMCVVMxCzAJBgNVBAgTAkNUMRAwDgYDVQQHEwdTaGVsdG9uMRgwFgYDVQQKEw9wYmlyZXNlYXJjaC5jb20xKDAmBgkqhkiG9w0BCQEWGXNlcHRlc3RjYUBwYmlyZXNlYXJjaC5jb20wHhcNMTAwNTI3MTIyMDE5WhcNMTEwNTI3MTIyMDE5WjCBhjEUMBIGA1UEAxMLU0VQIFRlc3QgQ0ExCzAJBgNVBAYTAlVTMQswCQYDVQQIEwJDVDEQMA4GA1UEBxMHU2hlbHRvbjEYMBYGA1UEChMPcGJpcmVzZWFyY2guY29tMSgwJgYJKoZIhvcNAQkBFhlzZXB0ZXN0Y2FAcGJpcmVzZWFyY2guY29tMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA3+zGEqsz1UPERH5oU85XKRxqQwGyv1Zga9XmBI3hEv4mVYMmS0wJA9TUvHb8UYnCdMiZWaa8yrXGOTVgD6+OwoHWPN2nIQlV2ptZaoloqlxabp1bsrIfRYqyyymo9NmDZw9OHhTwsWBN9Ez+6VrXmr/f8SLHwLIFjOsmgXgvXlmjRRezZGScoWkam9EjXb6x94hnqTOzgl/5hMbmFwtpSjs7Wy78dA8O0ueI+CYXK76KjuXj1PgfRteAobD5wlon4wh1JeLmC6rwsHr52v0CHUN/g8ojvAEQUfYBXOMD85VIukqbFE8HUBbHrEo+kq+Zet0X6cLr7tfbuSi0Ae9pewIDAQABo4HuMIHrMB0GA1UdDgQWBBTRhFaxuOMYnqGPnN0H3iJgtOEXnTCBuwYDVR0jBIGzMIGwgBTRhFaxuOMYnqGPnN0H3iJgtOEXnaGBjKSBiTCBhjEUMBIGA1UEAxMLU0VQIFRlc3QgQ0ExCzAJBgNVBAYTAlVTMQswCQYDVQQIEwJDVDEQMA4GA1UEBxMHU2hlbHRvbjEYMBYGA1UEChMPcGJpcmVzZWFyY2guY29tMSgwJgYJKoZIhvcNAQkBFhlzZXB0ZXN0Y2FAcGJpcmVzZWFyY2guY29tggkAh1+CflMtjgAwDAYDVR0TBAUwAwEB/zANBgkqhkiG9w0BAQsFAAOCAQEABOeVzi3OlLOWEl5rIIyowIYJow745TDpVZLKXY7FHpp+AsCVbvX5dIenlQSj5AaCufCZJZfeVSPVQCX1A8lyE2uP64+LK7mP9xSY+LUb8Wbal2OPouzE5/nzBPxWuWRJ9tSwgAXAPnRL2ZkOhKQ00DZRQd2oXYJ/pbjt6I/fBpFwDdBBjU3XHZevJMkf1aRQwpTCZ/71IEG2AR9ttjjWwPTPPshHSuTGoQnl+dHFIdGciHfkWA1AZGaxRjbXWczgKnUXPNzqpuFWQAM07d64kN/vkZdSTm7TtWKIEctWP8Dw2LSEsGGtDI6VHbLKIrp4tQjPzme0L5XYY+bVomj0rA==";
	
	public static final String ECDSA_CACERT_2 = "MIICjDCCAkKgAwIBAgIJAOUtnPLCXrYgMAkGByqGSM49BAEwcDELMAkGA1UEBhMCVVMxFDASBgNVBAgTC0Nvbm5lY3RpY3V0MRAwDgYDVQQHEwdTaGVsdG9uMQswCQYDVQQKEwJQQjEOMAwGA1UEAxMFQ2luZHkxHDAaBgkqhkiG9w0BCQEWDXhpbi5saUBwYi5jb20wHhcNMTAwNjI1MTUyOTI4WhcNMTEwNjI1MTUyOTI4WjBwMQswCQYDVQQGEwJVUzEUMBIGA1UECBMLQ29ubmVjdGljdXQxEDAOBgNVBAcTB1NoZWx0b24xCzAJBgNVBAoTAlBCMQ4wDAYDVQQDEwVDaW5keTEcMBoGCSqGSIb3DQEJARYNeGluLmxpQHBiLmNvbTBJMBMGByqGSM49AgEGCCqGSM49AwEBAzIABO/ER5A1XpA2z98IJuZy2BNRvQfQZXNDFBwLtEEbGeVq9+XOaUrPRPLr6mCbE+zBaqOB1TCB0jAdBgNVHQ4EFgQURsA8E6NPmBq5qO6fI9fyO/gSXvwwgaIGA1UdIwSBmjCBl4AURsA8E6NPmBq5qO6fI9fyO/gSXvyhdKRyMHAxCzAJBgNVBAYTAlVTMRQwEgYDVQQIEwtDb25uZWN0aWN1dDEQMA4GA1UEBxMHU2hlbHRvbjELMAkGA1UEChMCUEIxDjAMBgNVBAMTBUNpbmR5MRwwGgYJKoZIhvcNAQkBFg14aW4ubGlAcGIuY29tggkA5S2c8sJetiAwDAYDVR0TBAUwAwEB/zAJBgcqhkjOPQQBAzkAMDYCGQC1tgAnE1mcg0viKhWydOpzPCUgKfRdbdMCGQDk6apIvQl2oNG4hiBW7XUkopgQKSzgiI4=";
	
	
	private static final String TYPE_DSA="DSA";
	private static final String TYPE_ECDSA="EC";
	
	/**
	 * Database name appended directly to the JDBC URL prefix in getPublicKeyFromStr.
	 */
	static final String dbName = "certauthority";

	// The certificate readers below use the SpongyCastle provider ("SC"), whether or not a
	// verification has registered it yet.
	static {
		if (Security.getProvider("SC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
	}

	
	/**
	 * Despite the name, reads from the database: the CertValue column of the matching row holds
	 * the Base64 certificate whose public key is returned.
	 */
	public static PublicKey getPublicKeyFromStr(String issuerDN) throws Exception{
		
		System.out.println("Extracting CA Certificate:");
		String url = System.getProperty("certauthority.url", "jdbc:mysql://203.0.113.59:3307/");
		String driver = "com.mysql.jdbc.Driver";
		String certValue = "";
		try{
			// Loading the driver class registers it with DriverManager so getConnection can
			// resolve the jdbc:mysql URL.
			Class.forName(driver).newInstance();
			Connection con = DriverManager.getConnection(url+dbName,Library.userName,Library.password);
			
			System.out.println("IssuerDN:"+issuerDN);
			// The DN is bound as a parameter, so quotes or other characters in it are sent as
			// data, not as SQL.
			PreparedStatement stmt = con.prepareStatement("SELECT CertValue FROM certificates WHERE IssuerDN = ?");
			stmt.setString(1, issuerDN);
			
			ResultSet rs = stmt.executeQuery();
			
			// If several rows match, the last one read wins; if none match, certValue keeps its
			// initial value and is decoded as is below.
			while(rs.next()){
				certValue = (String) rs.getObject("CertValue"); 	
			}
			con.close();
		}catch(Exception ex){
			// Any failure in the database step, including driver loading, is rethrown as one
			// Exception carrying the cause's text; decoding and parsing errors below propagate
			// unwrapped.
			throw new Exception("ERROR: unable to retrieve CA Cert from database:"+ex);
		}
		
		byte [] certInBytes = Base64.decodeBase64(certValue);
		ByteArrayInputStream bais = new ByteArrayInputStream(certInBytes);
		CertificateFactory  cf = CertificateFactory.getInstance("X.509","SC");
		X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);

		bais.close();
		PublicKey pubKey = cert.getPublicKey();

		return pubKey;
	}
	
	public static PublicKey getPublicKeyFromFile(String issuerDN) throws Exception{
		
		System.out.println("Starting CERT extraction at:"+Library.CA_FILEPATH);
		
		String [] certArray;
		String certFromFile;
		
		PublicKey pubKey =  null;
		try{
			certFromFile = getCertFromFile(Library.CA_FILEPATH);
		}catch(Exception e){
			// A read failure of any kind is reported as a missing file, naming the configured
			// path.
			throw new Exception("Error: Could not locate file at '"+Library.CA_FILEPATH+"'");
		}
		
		// one Base64-encoded certificate per line
		certArray = certFromFile.split("\n");
		for(int i=0;i<certArray.length;i++){
			
			String certificateValue = certArray[i];
			try{
				byte [] certInBytes = Base64.decodeBase64(certificateValue);
				ByteArrayInputStream bais = new ByteArrayInputStream(certInBytes);

				CertificateFactory  cf = CertificateFactory.getInstance("X.509","SC");
				X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);

				bais.close();
				
				// Exact string match on the issuer DN as the provider formats it, so a DN written
				// with other spacing or attribute order does not match; the loop stops at the
				// first match.
				if(cert.getIssuerDN().toString().equals(issuerDN)){
					pubKey = cert.getPublicKey();
					break;
				}
				
			}catch(Exception e){
				// skip entries that cannot be parsed
			}
		}

		// Null when no line both parsed and matched.
		return pubKey;
	}
	
	public static PublicKey getPublicKeyFromManualList(String issuerDN) throws Exception{
		
		Log.i("getPublicKeyFromManualList", "Starting CERT extraction");		
		
		PublicKey pubKey =  null;
		
		String [] certArray;
		// Same search as getPublicKeyFromFile, over the built-in array instead of a file; later
		// entries are tried only when earlier ones fail to parse or do not match.
		certArray = Library.CA_MANUAL_CERTS;
		for(int i=0;i<certArray.length;i++){
			
			String certificateValue = certArray[i];
			try{
				byte [] certInBytes = Base64.decodeBase64(certificateValue);
				ByteArrayInputStream bais = new ByteArrayInputStream(certInBytes);

				CertificateFactory  cf = CertificateFactory.getInstance("X.509","SC");
				X509Certificate cert = (X509Certificate) cf.generateCertificate(bais);

				bais.close();
				
				if(cert.getIssuerDN().toString().equals(issuerDN)){
					pubKey = cert.getPublicKey();
					break;
				}
				
			}catch(Exception e){
				// skip entries that cannot be parsed
			}
		}


		// Null when no entry matched.
		return pubKey;
	}
	
	
    /**
     * Reads the whole file as text in 1024-character chunks; only numRead characters of each chunk
     * are appended, so a short final read adds no leftover characters.
     */
    private static String getCertFromFile(String fileName) throws Exception {

        StringBuffer fileData = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(
                new FileReader(fileName));
        char[] buf = new char[1024];
        int numRead=0;
        while((numRead=reader.read(buf)) != -1){
            String readData = String.valueOf(buf, 0, numRead);
            fileData.append(readData);
            buf = new char[1024];
        }
        reader.close();
        String data = fileData.toString();
        return data;
	}
	
}
