package com.nortaro.lorryguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;

import org.junit.Test;
import org.mindrot.jbcrypt.BCrypt;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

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

	@Test
	public void recoversWhenScreensOpenedOffline() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		awaitScreen(Signin_FragmentDetails.class);
		online(false);
		click(R.id.forgot_password);
		awaitScreen(Password_recovery.class);
		press(awaitDialog("Turn On Internet Connection"), DialogInterface.BUTTON_NEGATIVE);
		online(true);
		type(R.id.user_name, "ravikumar");
		click(R.id.login);
		AlertDialog sent = awaitDialog("Please Refer Your Message Inbox");
		online(false);
		ok(sent);
		awaitScreen(Onetimepassword.class);
		online(true);
		type(R.id.user_name, smsCode("9876543210"));
		click(R.id.login);
		ok(awaitDialog("Please Check Message Inbox in Your Mobile"));
		signIn("ravikumar", smsCode("9876543210"));
	}

	/** The SMS gateway refuses a number that is not 10 digits (one typed with a space made a URL the app crashed on). */
	@Test
	public void reportsSmsNotSent() throws Exception {
		registered("sureshbabu", "secret1", "98765 43210");
		registered("ravikumar", "secret1", "98765");
		openRecovery();
		String[] users = { "sureshbabu", "ravikumar" };
		for (int i = 0; i < users.length; i++) {
			final int toasts = i + 1;
			type(R.id.user_name, users[i]);
			click(R.id.login);
			until("toast " + toasts, () -> ShadowToast.shownToastCount() == toasts);
			assertEquals("Sorry No Internet Access", ShadowToast.getTextOfLatestToast());
		}
		assertTrue(screen() instanceof Password_recovery);

		// the new password's SMS fails too: the OTP screen as Password_recovery opens it, with a stored OTP
		synchronized (StandIn.class) {
			user("ravikumar").put("confirm_code", "4321");
		}
		Bundle args = new Bundle();
		args.putString("mobile_number", "98765");
		Onetimepassword otp = new Onetimepassword((ListView) activity.findViewById(R.id.left_drawer));
		otp.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, otp)
				.addToBackStack(null).commit();
		awaitScreen(Onetimepassword.class);
		type(R.id.user_name, "4321");
		click(R.id.login);
		until("toast 3", () -> ShadowToast.shownToastCount() == 3);
		assertEquals("Sorry No Internet Access", ShadowToast.getTextOfLatestToast());
		assertTrue(screen() instanceof Onetimepassword);
	}

	/** Rotating the device while the OTP, then the new password, is being sent. */
	@Test
	public void recreationWhileWaitingDoesNotCrash() throws Exception {
		registered("ravikumar", "secret1", "9876543210");
		openRecovery();
		type(R.id.user_name, "ravikumar");
		recreateWhile(() -> click(R.id.login)); // the OTP is sent meanwhile
		assertTrue(screen() instanceof Password_recovery);
		askOtp("ravikumar");
		type(R.id.user_name, smsCode("9876543210"));
		recreateWhile(() -> click(R.id.login)); // the new password is sent meanwhile
		assertTrue(BCrypt.checkpw(smsCode("9876543210"), user("ravikumar").get("password")));
		assertTrue(screen() instanceof Onetimepassword);
	}
}
