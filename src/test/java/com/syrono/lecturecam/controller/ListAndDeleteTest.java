/*
 * Drives the content list on a phone at 80 percent battery. Two docs are saved directly through
 * the doc worker and appear as rows. Deleting one through its row button and the confirm dialog
 * removes both its row and its folder. A second test logs in first and checks that the drawer can
 * bring its last entry fully within the drawer's bounds.
 */
package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;

import com.syrono.lecturecam.R;
import com.syrono.lecturecam.data.LocalContent;
import com.syrono.lecturecam.module.StandInLogin;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListAndDeleteTest {

	@Test
	public void listShowsSavedContentsAndDeleteRemovesOne() throws Exception {
		Screens.phone(80);
		LocalContent first = Screens.savedDoc("First", 1);
		Screens.savedDoc("Second", 2);
		LocalContentListActivity list = Screens.start();
		ListView contents = Screens.contents(list);
		assertEquals(2, contents.getAdapter().getCount());
		// The test does not rely on row order, so it finds the row titled "First" by its text; 1 -
		// row is then the other row, e.g. row 1 gives 0.
		int row = Screens.rowText(list, 0, R.id.txtContentTitle).equals("First") ? 0 : 1;
		// Second was saved with two pictures, so its row reads "2 slides".
		assertEquals("2 slides", Screens.rowText(list, 1 - row, R.id.txtContentAdditionalInfo));

		// getView builds a fresh row from the adapter, so the click reaches the delete button's
		// listener without the row being laid out.
		contents.getAdapter().getView(row, null, contents).findViewById(R.id.btnLocalContentDelete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs whatever the confirm posted, such as a task's result, before
		// the checks.
		Screens.idle();

		// The delete cannot be stopped, so its progress offered no Cancel.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, progress.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(progress.isShowing());
		assertEquals(1, contents.getAdapter().getCount());
		assertEquals("Second", Screens.rowText(list, 0, R.id.txtContentTitle));
		// The folder comes from the LocalContent that savedDoc returned, so the check covers
		// storage as well as the list.
		assertFalse(new File(first.pathConfig.getContentsRootDir()).exists());
	}

	@Test
	public void theDrawerMenuScrollsToItsLastEntryWhenLoggedIn() throws Exception {
		Screens.phone(80);
		StandInLogin.login(StandInLogin.setUp(), "dana");
		LocalContentListActivity list = Screens.start();
		assertEquals(View.VISIBLE, list.findViewById(R.id.menu_profile_and_logout_layout).getVisibility());
		View drawer = list.findViewById(R.id.local_content_drawer_layout);
		View last = list.findViewById(R.id.menuVersionCodeText);
		// Asks the drawer's scrolling parents to bring the whole last entry on screen at once,
		// with no animation.
		last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);

		int[] drawerAt = new int[2], lastAt = new int[2];
		drawer.getLocationInWindow(drawerAt);
		last.getLocationInWindow(lastAt);
		// In window coordinates, the entry's bottom edge must not pass the drawer's bottom edge.
		assertTrue(lastAt[1] + last.getHeight() <= drawerAt[1] + drawer.getHeight());
	}
}
