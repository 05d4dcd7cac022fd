/*
 * Checks the ID-number, mobile and email validators the forms use. IDCard.IDCardValidate returns
 * "" for a valid number and a reason text otherwise. IdcardValidator and CheckUtils answer with
 * booleans.
 */
package com.miretor.gomeet.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The checks the registration, login and worker forms run on what the user types. */
public class ValidatorsTest {

	@Test
	public void idNumberPassesWithTheRightCheckCodeDateAndArea() throws Exception {
		// The final X may be upper or lower case, and a 15-character number passes as well.
		assertEquals("", IDCard.IDCardValidate("11010519491231002X"));
		assertEquals("", IDCard.IDCardValidate("11010519491231002x"));
		assertEquals("", IDCard.IDCardValidate("110105491231002"));
		assertTrue(IdcardValidator.isValidatedAllIdcard("440304199001011233"));
	}

	@Test
	public void idNumberFailsWithAReason() throws Exception {
		// Each input differs from the valid number in one spot and gets its own message: the last
		// character, month 13, 30 February 2019, and the leading area digits.
		assertEquals("身份证无效，不是合法的身份证号码", IDCard.IDCardValidate("110105194912310021"));
		assertEquals("身份证月份无效", IDCard.IDCardValidate("110105194913310029"));
		assertEquals("身份证日期无效", IDCard.IDCardValidate("110105201902300029"));
		assertEquals("身份证地区编码错误。", IDCard.IDCardValidate("990105194912310020"));
		assertEquals("身份证号码长度应该为15位或18位。", IDCard.IDCardValidate("1101051949"));
		// A letter among the digits fails, but only a non-empty reason is required.
		assertFalse(IDCard.IDCardValidate("11010519491231A02X").isEmpty());
		assertFalse(IdcardValidator.isValidatedAllIdcard("440304199001011234"));
	}

	@Test
	public void phoneAndEmailFormats() {
		assertTrue(CheckUtils.checkMobileNumber("13800138000"));
		// An 11-digit number starting 12 is rejected, as are ten digits. Null gives false rather
		// than an exception.
		assertFalse(CheckUtils.checkMobileNumber("12800138000"));
		assertFalse(CheckUtils.checkMobileNumber("1380013800"));
		assertFalse(CheckUtils.checkMobileNumber(null));
		assertTrue(CheckUtils.checkEmail("wang.li@site.com.cn"));
		// A domain without a dot fails.
		assertFalse(CheckUtils.checkEmail("wang@site"));
	}
}
