/*
 * Checks the user-centre footer: the account tab starts checked, the forum tab scrolls the pager
 * to page index 2 and takes the check, and the header back button finishes the screen.
 */
package com.renvarex.platform.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RadioButton;

import com.renvarex.platform.widget.ScrollLayout;

import org.junit.Test;

public class SWIMainActivityTest extends SdkTestBase {

	@Test
	public void footerButtonsPageTheUserCentre() {
		SWIMainActivity main = open(SWIMainActivity.class, new Intent());
		ScrollLayout pages = view(main, "swi_main_scrolllayout");
		RadioButton account = view(main, "swi_footbar_account");
		RadioButton bbs = view(main, "swi_footbar_bbs");
		assertTrue(account.isChecked());

		click(main, "swi_footbar_bbs");
		assertEquals(2 * pages.getWidth(), pages.getScrollX());
		// A positive width keeps the scroll check from passing as 0 equals 0.
		assertTrue(pages.getWidth() > 0);
		assertTrue(bbs.isChecked());
		assertFalse(account.isChecked());
		click(main, "swi_main_header_back");
		assertTrue(main.isFinishing());
	}
}
