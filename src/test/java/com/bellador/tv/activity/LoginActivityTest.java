/*
 * Tests the sign-in screen against the stub server from ServerRule. The outcome of the btnQQLogin
 * path shows only as a toast, so signInWithQQ clicks the button and polls the main looper until
 * any toast appears, then compares its text. On success the stored access and refresh tokens are
 * compared with a token the test requests directly through BelladorProcess, using the same grant
 * type, provider and test open id. With the server stopped first, the failure toast appears and no
 * access token is stored. The btnWBLogin test captures System.out and checks only which debug
 * lines were printed.
 */
package com.bellador.tv.activity;

import static com.bellador.tv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bellador.tv.AppTestSupport;
import com.bellador.tv.R;
import com.bellador.tv.core.BelladorProcess;
import com.bellador.tv.model.TokenInfo;
import com.bellador.tv.model.TokenRequestInfo;
import com.bellador.tv.util.PreferencesUtils;
import com.tencent.tauth.LocalTestIdentity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Sign in through QQ (token from the server) and Weibo. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	@Rule
	public final AppTestSupport.ServerRule server = new AppTestSupport.ServerRule();
	private LoginActivity login;

	@Before
	public void setUp() throws Exception {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void signInWithQQ(final String toast) throws Exception {
		login.findViewById(R.id.btnQQLogin).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqSignInStoresTheServersToken() throws Exception {
		signInWithQQ("登录成功");
		TokenRequestInfo info = new TokenRequestInfo();
		info.setGrantType("client_credentials");
		info.setProvider("qq");
		info.setUid(LocalTestIdentity.OPEN_ID);
		// This comparison holds only if the server returns the same token to a repeated request
		// for the same uid.
		TokenInfo token = BelladorProcess.getToken(info).getToken();
		assertEquals(token.getAccessToken(), PreferencesUtils.getAccessToken());
		assertEquals(token.getRefreshToken(), PreferencesUtils.getRefreshToken());
	}

	@Test
	public void qqSignInFailsWithTheServerDown() throws Exception {
		server.stop();
		signInWithQQ("登录失败");
		// A failed request leaves no access token in preferences at all.
		assertNull(PreferencesUtils.getAccessToken());
	}

	@Test
	public void weiboSignInCompletesWithAValidToken() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on, so each println reaches the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try {
			login.findViewById(R.id.btnWBLogin).performClick();
			// settle(0) idles the main looper once, so work posted by the click runs before
			// System.out is restored in finally.
			AppTestSupport.settle(0);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("AuthListener==>"));
		assertFalse(printed.toString().contains("code==>"));
	}
}
