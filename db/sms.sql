-- Database, user and table of the student management program (sms.gui.Login);
-- sms.dbtask.DbConnection logs in as this user.
CREATE DATABASE IF NOT EXISTS sms;
CREATE USER IF NOT EXISTS 'sms'@'localhost' IDENTIFIED BY 'sms';
GRANT ALL PRIVILEGES ON sms.* TO 'sms'@'localhost';
USE sms;
CREATE TABLE IF NOT EXISTS course_details (
  course_name VARCHAR(100) NOT NULL,
  course_fees INT,
  course_duration VARCHAR(50),
  email VARCHAR(100),
  collagename VARCHAR(100),
  phonenumber VARCHAR(20)
);
