-- Creates the Application Center database schema, version 7.1.0, on oracle.

CREATE TABLE APPCNTR_VERSION (
  VERSION VARCHAR2(50 CHAR) NOT NULL
);

INSERT INTO APPCNTR_VERSION (VERSION) VALUES ('7.1.0');
