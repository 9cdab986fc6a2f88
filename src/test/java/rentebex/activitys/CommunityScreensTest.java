/*
 * Robolectric tests for the comment and announcement screens opened through KengSDK. Each test
 * starts GameActivity, waits for SDK start-up, then drives CommentViewActivity or NoticeAcyivity
 * against data served by StandInServer. They check list rows, where flow ads go, how like counts
 * are shortened, posting and liking with a token, the close callback, and how a notice chooses
 * between URL, HTML, images by orientation and plain text. tearDown resets the server after each
 * test, so comments added by one test do not reach the next.
 */
package rentebex.activitys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rentebex.baseframe.kengsdk.R;
import rentebex.core.KengSDK;
import rentebex.example.GameActivity;
import rentebex.example.Host;
import rentebex.listeners.CommonCloseListener;
import rentebex.utils.SharedObject;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {
	/**
	 * Prefix the notice adapter writes before an image URL. The expected HTML is this prefix, the
	 * URL, then "'/><br>".
	 */
	private static final String IMG = "<img style='max-width:100%;height:auto' src='";
	/**
	 * The comment screen opened last, kept so tests can read its rows after adRows returns.
	 */
	private CommentViewActivity opened;

	@After
	public void tearDown() {
		StandInServer.get().reset();
	}

	/** initCore2 has run once the day's report is stored. */
	public static Activity startGame() {
		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Waiting here keeps later SDK calls from racing the start-up.
		assertTrue(Host.waitFor(() -> "active".equals(SharedObject.getString("sdk_new_1"))));
		return game;
	}

	private CommentViewActivity openComments(Activity game, String level, String token, CommonCloseListener close) {
		// With no token the two-argument overload opens a read-only screen; with a token, close is
		// handed over to be called on closing.
		if (token == null) KengSDK.getInstance().openCommentView(level, "g1");
		else KengSDK.getInstance().openCommentView(level, "g1", token, close);
		// Opening must apply the comment enter and exit animations to the game activity.
		assertEquals(R.anim.comment_enter, shadowOf(game).getPendingTransitionEnterAnimationResourceId());
		assertEquals(R.anim.comment_exit, shadowOf(game).getPendingTransitionExitAnimationResourceId());
		// startNext gives the activity that was launched. Waiting for the load tips to hide means
		// the list has arrived.
		CommentViewActivity view = opened = (CommentViewActivity) Host.startNext();
		assertTrue(Host.waitFor(() -> vis(view, R.id.comment_load_tips) == View.GONE));
		return view;
	}

	private static View row(Activity view, int i) {
		ListView list = (ListView) view.findViewById(R.id.comment_listview);
		// Builds row i without a view to recycle, so each call reflects the adapter's current
		// state.
		return list.getAdapter().getView(i, null, list);
	}

	private static int vis(Activity screen, int id) {
		return screen.findViewById(id).getVisibility();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void commentsShowTheLevelsListReadOnlyWithoutToken() throws Exception {
		CommentViewActivity view = openComments(startGame(), "level1", null, null);
		View screen = view.getWindow().getDecorView();
		// level1 has three comments in the default served data.
		assertEquals("3", text(screen, R.id.comment_title_pagenum));
		JSONObject sent = StandInServer.get().data().getJSONArray("comments").getJSONObject(0);
		View first = row(view, 0);
		// The first row shows user name, content and a like count large enough to be shortened to
		// "1.2w".
		assertEquals(Arrays.asList(sent.getString("userName"), sent.getString("content"), "1.2w"), Host.texts(first));
		assertTrue(first.findViewById(R.id.comment_item_icon).getBackground() != null);
		// Without a token the edit box is hidden and the tips show the read-only prompt.
		assertEquals(View.GONE, vis(view, R.id.comment_editview));
		assertEquals("快来看看小伙伴都说了啥！", text(screen, R.id.coment_edited_tips));
		assertEquals("8", text(row(view, 1), R.id.comment_item_zannum));
		// Tapping the outer view closes the screen.
		view.findViewById(R.id.comment_view).performClick();
		assertTrue(view.isFinishing());
	}

	/** Adds comments with these likes, opens the level: the rows with an ad. */
	private List<Integer> adRows(Activity game, String level, int... likes) throws Exception {
		// Comments are appended under a new level key, with ids continuing from the array length
		// so they never collide with existing ids.
		JSONArray all = StandInServer.get().data().getJSONArray("comments");
		for (int n : likes) {
			all.put(new JSONObject().put("id", 100 + all.length()).put("levelKey", level).put("group", "g1")
					.put("userName", "u").put("sex", 0).put("content", "c").put("likes", n));
		}
		CommentViewActivity view = openComments(game, level, null, null);
		List<Integer> rows = new ArrayList<Integer>();
		// Only the added rows are checked; a row has an ad when its banner container is visible.
		for (int i = 0; i < likes.length; i++) {
			if (row(view, i).findViewById(R.id.comment_item_bannerad).getVisibility() == View.VISIBLE) rows.add(i);
		}
		return rows;
	}

	@Test
	public void flowAdSlotsAndLikeCountsFollowTheRules() throws Exception {
		Activity game = startGame();
		// Ad rows by comment count: one comment puts the ad on row 0, two or three on row 1,
		// twenty on rows 1, 7 and 14, and none gives no ad row.
		assertEquals(Arrays.asList(0), adRows(game, "one", 0));
		assertEquals(Arrays.asList(1), adRows(game, "two", 9999, 123456));
		// Counts below 10000 show in full, while 123456 is shown in ten-thousands with one decimal
		// as "12.3w".
		assertEquals("9999", text(row(opened, 0), R.id.comment_item_zannum));
		assertEquals("12.3w", text(row(opened, 1), R.id.comment_item_zannum));
		assertEquals(Arrays.asList(1), adRows(game, "three", 0, 0, 0));
		// new int[20] adds twenty comments, each with zero likes.
		assertEquals(Arrays.asList(1, 7, 14), adRows(game, "many", new int[20]));
		// a recycled row keeps only the banner of the row it shows now
		ListView list = (ListView) opened.findViewById(R.id.comment_listview);
		// Rows 1 and 7 both carry ads. Reusing row 1's view for row 7 must leave one banner child,
		// not add a second.
		View recycled = list.getAdapter().getView(7, row(opened, 1), list);
		assertEquals(1, ((ViewGroup) recycled.findViewById(R.id.comment_item_bannerad)).getChildCount());
		assertEquals(Arrays.asList(), adRows(game, "none"));
		// With no comments the empty-list tips are shown.
		assertEquals(View.VISIBLE, vis(opened, R.id.comment_tips));
	}

	@Test
	public void withTokenACommentIsPostedAndALikeIsStored() throws Exception {
		// A one-element array lets the lambda count calls of the close callback.
		int[] closed = {0};
		CommentViewActivity view = openComments(startGame(), "level1", "tok", () -> closed[0]++);
		EditText edit = (EditText) view.findViewById(R.id.comment_editview);
		edit.setText("太短了");
		view.findViewById(R.id.comment_sendcomment).performClick();
		// A short comment is refused on the device with a toast and never posted; the toast asks
		// for at least 15 characters.
		assertEquals("评论失败，请发表满15字的评论！", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.get().posted("level/api/commentSubmit").isEmpty());
		String content = "这一关我用了二十分钟，终于找到了正确的顺序。";
		edit.setText(content);
		view.findViewById(R.id.comment_sendcomment).performClick();
		// After a successful post the edit box hides and the tips show again. The server stores
		// the comment after the three served ones, at index 3.
		assertTrue(Host.waitFor(() -> vis(view, R.id.coment_edited_tips) == View.VISIBLE));
		assertEquals(View.GONE, edit.getVisibility());
		JSONArray all = StandInServer.get().data().getJSONArray("comments");
		assertEquals(content, all.getJSONObject(3).getString("content"));

		// a like: raised at once, kept and disabled on a redraw
		View second = row(view, 1);
		second.findViewById(R.id.comment_item_zan).performClick();
		// The count rises from 8 to 9 as soon as the button is tapped; the toast then confirms,
		// and the server has stored 9.
		assertEquals("9", text(second, R.id.comment_item_zannum));
		assertTrue(Host.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(9, all.getJSONObject(1).getInt("likes"));
		View redrawn = row(view, 1);
		assertEquals("9", text(redrawn, R.id.comment_item_zannum));
		// A redrawn row keeps the raised count and a disabled button, so a comment can be liked
		// only once.
		assertFalse(redrawn.findViewById(R.id.comment_item_zan).isClickable());

		view.findViewById(R.id.comment_title_closebtu).performClick();
		// Two taps on close still call the close listener once.
		view.findViewById(R.id.comment_title_closebtu).performClick();
		assertTrue(view.isFinishing());
		assertEquals(1, closed[0]);
	}

	private static NoticeAcyivity openAnnouncement(int count) {
		// Waits until the announcement config has loaded with the expected number of entries
		// before opening.
		assertTrue(Host.waitFor(() -> KengSDK.getInstance().getAnnouncemen().getAnnouncemenConfig().size() == count));
		// Resetting the key lets the test see that opening a notice sets it to "click".
		SharedObject.updateKey("k_click_Notice", "unclick"); // as the launcher marks it
		KengSDK.getInstance().openAnnouncement();
		return (NoticeAcyivity) Host.startNext();
	}

	@Test
	public void announcementsShowTheFirstAndATapShowsThatNotice() throws Exception {
		startGame();
		NoticeAcyivity notice = openAnnouncement(2);
		JSONArray sent = StandInServer.get().data().getJSONArray("announcements");
		// The screen lists the close label, two tab titles, the first notice's title, and its
		// content.
		assertEquals(Arrays.asList("关闭", "公告", "活动", "开服公告 Welcome", sent.getJSONObject(0).getString("content")),
				Host.texts(notice.getWindow().getDecorView()));
		WebView web = (WebView) notice.findViewById(R.id.webview);
		// Tapping the second notice shows its title and loads its vertical image followed by its
		// HTML.
		assertTrue(Host.tap(notice, "活动"));
		assertEquals("周末活动 Weekend event", text(notice.getWindow().getDecorView(), R.id.notice_textview));
		JSONObject event = sent.getJSONObject(1);
		assertEquals(IMG + event.getString("imageV") + "'/><br>" + event.getString("html"),
				shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals("click", SharedObject.getString("k_click_Notice"));
	}

	@Test
	public void noticeSourcePriorityImageByOrientationAndNone() {
		startGame();
		NoticeAcyivity notice = openAnnouncement(2);
		NoticeAdapter adapter = (NoticeAdapter) ((ListView) notice.findViewById(R.id.notice_listview)).getAdapter();
		WebView web = (WebView) notice.findViewById(R.id.webview);
		// url, then html, then content; "null" (JSON null) is absent
		adapter.choiseShowMsg("http://n.example/1", "<p>h</p>", "V", "H", "text");
		assertEquals("http://n.example/1", shadowOf(web).getLastLoadedUrl());
		adapter.choiseShowMsg("null", "<p>h</p>", "null", "null", "text");
		assertEquals("<p>h</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		adapter.choiseShowMsg(null, "null", "V", "H", "text");
		assertEquals(View.GONE, web.getVisibility());
		assertEquals("text", text(notice.getWindow().getDecorView(), R.id.notice_textcontent));
		// the orientation's image, else the other one
		assertEquals(IMG + "V'/><br>", adapter.choiseShowImage("H", "V"));
		assertEquals(IMG + "H'/><br>", adapter.choiseShowImage("H", "null"));
		// Switching to landscape reverses the preference.
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(IMG + "H'/><br>", adapter.choiseShowImage("H", "V"));
		assertEquals(IMG + "V'/><br>", adapter.choiseShowImage(null, "V"));
		// none: the empty tips image
		KengSDK.getInstance().getAnnouncemen().getAnnouncemenConfig().clear();
		NoticeAcyivity empty = openAnnouncement(0);
		assertEquals(View.VISIBLE, vis(empty, R.id.notice_viewtips));
	}
}
