package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;

/** Job 4: Sign-in → Forgot password → OTP by SMS → the right OTP sends a new password by SMS, which signs in. */
public class ForgotPasswordTest extends AppDriver {

	void openRecovery() {
		awaitScreen(Signin_FragmentDetails.class);
		click(R.id.forgot_password);
		awaitScreen(Password_recovery.class);
	}

	/** On Password recovery, asks the OTP for the user or mobile, and goes on to the OTP screen. */
	void askOtp(String userOrMobile) {
		type(R.id.user_name, userOrMobile);
		click(R.id.login);
		ok(awaitDialog("Please Refer Your Message Inbox"));
		awaitScreen(Onetimepassword.class);
	}

	@Test
	public void sendsOtpThenNewPasswordThatSignsIn() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		openRecovery();
		askOtp("ravikumar");
		String otp = smsCode("9876543210");
		assertEquals(otp, user("ravikumar").get("confirm_code"));
		type(R.id.user_name, otp);
		click(R.id.login);
		ok(awaitDialog("Please Check Message Inbox in Your Mobile"));
		String password = smsCode("9876543210");
		assertTrue(BCrypt.checkpw(password, user("ravikumar").get("password")));
		signIn("ravikumar", password);
	}

	@Test
	public void refusesUnknownUserAndWrongOtp() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		openRecovery();
		type(R.id.user_name, "9999999999");
		click(R.id.login);
		ok(awaitDialog("Username or Mobile not Registered"));
		assertNull(lastSms("9999999999"));
		askOtp("9876543210");
		String otp = smsCode("9876543210");
		type(R.id.user_name, otp.equals("1000") ? "1001" : "1000");
		click(R.id.login);
		ok(awaitDialog("One Time Password is Wrong"));
		assertEquals(otp, smsCode("9876543210"));
		assertTrue(BCrypt.checkpw("secret1", user("ravikumar").get("password")));
		assertTrue(screen() instanceof Onetimepassword);
	}
}
