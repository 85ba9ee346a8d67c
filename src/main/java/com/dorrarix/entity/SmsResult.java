/*
 * Empty holder that XmlSmsInfoHandler creates on each <sms> start tag.
 */
package com.dorrarix.entity;

public class SmsResult {
}
