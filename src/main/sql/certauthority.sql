-- The certificate authority database that ReadCert.getPublicKeyFromStr reads: one Base64 X.509
-- CA certificate per issuer DN.
CREATE DATABASE IF NOT EXISTS certauthority;
USE certauthority;
CREATE TABLE IF NOT EXISTS certificates (
  IssuerDN VARCHAR(512) NOT NULL PRIMARY KEY,
  CertValue TEXT NOT NULL
);
