-- Creates the Application Center database schema, version 7.1.0, on derby.

CREATE TABLE APPCNTR_VERSION (
  VERSION VARCHAR(50) NOT NULL
);

INSERT INTO APPCNTR_VERSION (VERSION) VALUES ('7.1.0');
