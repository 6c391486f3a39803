package com.soldario.license;

import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A caller whose package holds no licence file, new or old style, gets no licence data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseDataTest {

	@Test
	public void noLicenceResourceGivesNull() {
		assertNull(LicenseData.fromPackage(LicenseDataTest.class, "licence.key", "licence.txt",
				new byte[] { 1, 0, 1 }, new byte[] { 0x7f, 0x11, 0x23 }));
	}
}
