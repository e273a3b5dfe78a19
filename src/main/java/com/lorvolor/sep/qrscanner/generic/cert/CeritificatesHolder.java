package com.lorvolor.sep.qrscanner.generic.cert;

import com.lorvolor.sep.tools.ReadCert;

/**
 * The certificate authorities the app trusts offline, each a Base64 X.509 certificate.
 */
public class CeritificatesHolder {

	/** CA of the demo document issuer (stubs/backend), whose leaf certificate signs its documents. */
	private static final String DEMO_ISSUER_CACERT = "MIIB4DCCAYegAwIBAgIUCXOvRGW682pKBwmDgVsqHhvPkKEwCgYIKoZIzj0EAwIwRTELMAkGA1UEBhMCVVMxFDASBgNVBAoMC0RlbW8gSXNzdWVyMSAwHgYDVQQDDBdEZW1vIERvY3VtZW50IElzc3VlciBDQTAgFw0yNjEyMTIxNzIwMDhaGA8yMTI2MTExODE3MjAwOFowRTELMAkGA1UEBhMCVVMxFDASBgNVBAoMC0RlbW8gSXNzdWVyMSAwHgYDVQQDDBdEZW1vIERvY3VtZW50IElzc3VlciBDQTBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABIRYk045X1CvWiP1VPf2miyhmc4iqVRATlyePDL5UgyOI81pJjcaRFuOpePwMDRhqw/8Gzs/HjQWxnFOlwbFnJmjUzBRMB0GA1UdDgQWBBTpTS9VNrmnZ8KOdS+4HBlWoviyeTAfBgNVHSMEGDAWgBTpTS9VNrmnZ8KOdS+4HBlWoviyeTAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0cAMEQCIHh/nNVUd58RlpHXzL+RkLKtWShhZinZ9hSq8jvY0L46AiBAQTRTvyUqgktdBYN18PFyh/+5XJtOQB6Q6dHpnC4BOA==";

	/**
	 * Each call builds a new array, so a caller may change it freely. Tests read the demo issuer
	 * CA at index 3, so keep it in that position or update them.
	 */
	public String[] getCAFiles() {
		return new String[] { ReadCert.DSA_CACERT, ReadCert.ECDSA_CACERT, ReadCert.ECDSA_CACERT_2, DEMO_ISSUER_CACERT };
	}
}
