/*
 * Drives the content editing screens through the Screens helpers: a saved document is opened from
 * LocalContentListActivity into MetaDataContentActivity, changed, saved, and its list row checked
 * after going back. One test edits the title. Another rewrites the stored XML so the title is
 * plain text instead of CDATA and checks it still loads. The last deselects the second picture in
 * the preview and expects the row to count one slide.
 */
package com.syrono.lecturecam.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.syrono.lecturecam.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditContentTest {

	private static MetaDataContentActivity openRow(LocalContentListActivity list) {
		ListView contents = Screens.contents(list);
		// The first row is clicked with a view the adapter builds for position 0, and the screen
		// that click starts is the one returned.
		contents.performItemClick(contents.getAdapter().getView(0, null, contents), 0, 0);
		return Screens.next(list, MetaDataContentActivity.class);
	}

	@Test
	public void editTheTitleOfASavedContent() throws Exception {
		Screens.phone(80);
		Screens.savedDoc("Draft", 1);
		LocalContentListActivity list = Screens.start();
		MetaDataContentActivity meta = openRow(list);
		EditText title = (EditText) meta.findViewById(R.id.edit_title);
		assertEquals("Draft", title.getText().toString());
		title.setText("Week 3");
		Screens.click(meta, R.id.metadata_btn_save);
		Screens.back(meta, list);

		assertEquals("Week 3", Screens.rowText(list, 0, R.id.txtContentTitle));
	}

	@Test
	public void aContentWhoseXmlHoldsItsTitleAsPlainTextOpensWithThatTitle() throws Exception {
		Screens.phone(80);
		Path xml = Paths.get(Screens.savedDoc("Draft", 1).pathConfig.getDocContentXMLPath());
		String text = new String(Files.readAllBytes(xml), StandardCharsets.UTF_8);
		assertTrue(text.contains("<![CDATA[Draft]]>"));
		// Only the CDATA wrapper is removed, leaving the title as plain element text; the
		// assertTrue above makes sure there was a wrapper to remove.
		Files.write(xml, text.replace("<![CDATA[Draft]]>", "Draft").getBytes(StandardCharsets.UTF_8));
		Screens.phone(80); // a later launch of the app
		MetaDataContentActivity meta = openRow(Screens.start());

		assertEquals("Draft", ((EditText) meta.findViewById(R.id.edit_title)).getText().toString());
	}

	@Test
	public void aPictureDeselectedInThePreviewIsShownUntickedAndLeftOutOfTheSavedDoc() throws Exception {
		Screens.phone(80);
		Screens.savedDoc("Slides", 2);
		LocalContentListActivity list = Screens.start();
		MetaDataContentActivity meta = openRow(list);
		AdapterView<?> strip = (AdapterView<?>) meta.findViewById(R.id.meta_image_listview);
		// Position 1 is the second of the two pictures savedDoc made, and clicking it opens the
		// preview for that picture.
		strip.performItemClick(strip.getAdapter().getView(1, null, strip), 1, 1);
		PictureContentPreviewActivity preview = Screens.next(meta, PictureContentPreviewActivity.class);
		Screens.click(preview, R.id.btn_image_preview_select);
		Screens.click(preview, R.id.btn_close_picture_preview);
		Screens.back(preview, meta);
		// Child 1 of the strip shows the same picture, and its toggle must be unticked once the
		// preview has closed.
		assertFalse(((ToggleButton) strip.getChildAt(1).findViewById(R.id.btn_image_picker_select)).isChecked());
		Screens.click(meta, R.id.metadata_btn_save);
		Screens.back(meta, list);

		// With one of the two pictures left out, the row's extra info counts 1.
		assertEquals("1 slides", Screens.rowText(list, 0, R.id.txtContentAdditionalInfo));
	}
}
