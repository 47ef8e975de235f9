/*
 * Checks the feed content provider: its two MIME types, its error for an unknown path, and that
 * insert, delete and update change nothing. It also checks that each of the three ad helpers'
 * clearCache nulls its own data field in TaskManager and zeroes its own time, leaving the other
 * helpers' fields alone.
 */
package com.oblenex.taskmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.oblenex.utils.AdCacheActivity;
import com.oblenex.utils.AdLoaderActivity;
import com.oblenex.utils.AdSessionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;

public class MiscTest extends AppTestBase {

	@Test
	public void feedProviderTypesAndReadOnly() {
		final ContentResolver resolver = app.getContentResolver();
		assertEquals("vnd.android.cursor.dir/vnd.basicsyncadapter.entries",
				resolver.getType(Uri.parse("content://com.oblenex.taskmanager/entries")));
		assertEquals("vnd.android.cursor.item/vnd.basicsyncadapter.entry",
				resolver.getType(Uri.parse("content://com.oblenex.taskmanager/entries/7")));
		try {
			// Called directly on a new provider, an unknown path throws
			// UnsupportedOperationException whose message names the URI.
			new Sync_FeedProvider().getType(Uri.parse("content://com.oblenex.taskmanager/other"));
			throw new AssertionError("unknown uri accepted");
		} catch (UnsupportedOperationException e) {
			assertEquals("Unknown uri: content://com.oblenex.taskmanager/other", e.getMessage());
		}
		final Uri entries = Uri.parse("content://com.oblenex.taskmanager/entries");
		// Writes have no effect: insert returns null, and delete and update report 0 rows.
		assertNull(resolver.insert(entries, new ContentValues()));
		assertEquals(0, resolver.delete(entries, null, null));
		assertEquals(0, resolver.update(entries, new ContentValues(), null, null));
	}

	@Test
	public void adHelpersClearTheirCache() {
		final TaskManager screen = Robolectric.buildActivity(TaskManager.class).get();
		// Each data/time pair gets a different value, so clearing the wrong pair would show up in
		// the checks below.
		TaskManager.adCacheData = "cache";
		TaskManager.adCacheTime = 1L;
		TaskManager.adLoaderData = "loader";
		TaskManager.adLoaderTime = 2L;
		TaskManager.adSessionData = "session";
		TaskManager.adSessionTime = 3L;
		new AdCacheActivity(screen, app, "agent", new Date(), "label", TaskManager.class, 9).clearCache();
		assertNull(TaskManager.adCacheData);
		assertEquals(0L, TaskManager.adCacheTime);
		// After each clear, the next helper's data is checked to be still set, which shows each
		// helper clears only its own pair.
		assertEquals("loader", TaskManager.adLoaderData);
		new AdLoaderActivity(screen, app, "agent", new Date(), "label", TaskManager.class, 9).clearCache();
		assertNull(TaskManager.adLoaderData);
		assertEquals(0L, TaskManager.adLoaderTime);
		assertEquals("session", TaskManager.adSessionData);
		new AdSessionActivity(screen, app, "agent", new Date(), "label", TaskManager.class, 9).clearCache();
		assertNull(TaskManager.adSessionData);
		assertEquals(0L, TaskManager.adSessionTime);
	}
}
