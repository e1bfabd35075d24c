package com.telmezo.custom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telmezo.custom.AppTestBase;
import com.telmezo.custom.data.DataManager;
import com.telmezo.custom.login.LoginActivity;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.managers.Managers;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ChatTest extends AppTestBase {
    private ListView messages() {
        return find(R.id.chat_messages_view);
    }

    private View row(int position) {
        return messages().getAdapter().getView(position, null, messages());
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(R.id.chat_item_message_text)).getText().toString();
    }

    private EpisodeMessage.Status status(int position) {
        return ((EpisodeMessage) messages().getAdapter().getItem(position)).getMetadata("status", EpisodeMessage.Status.class);
    }

    private void send(String text) {
        EditText field = find(R.id.chat_send_message);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private void assertTint(int color, View row) {
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY),
                row.findViewById(R.id.chat_item_baloon).getBackground().getColorFilter());
    }

    /** Job 10: the loaded episode's newest messages, own ones tinted, emoji shown; an empty chat shows its empty view. */
    @Test
    public void loadedEpisodeListsItsMessages() {
        start();
        signIn("sam@localhost", "sam-pass");
        tapEpisode(0);

        assertEquals(2, messages().getAdapter().getCount());
        assertEquals("Welcome to the pilot!", text(0));
        assertEquals("Hello from the first row \uD83D\uDE04", text(1));
        assertEquals(1, messages().getAdapter().getItemViewType(0));
        assertEquals(0, messages().getAdapter().getItemViewType(1));
        assertTint(server().skinSelectionColor, row(1));
        assertTint(0xffebebeb, row(0));

        tapEpisode(1);
        assertEquals(0, messages().getAdapter().getCount());
        assertEquals(View.VISIBLE, find(R.id.chat_empty_view).getVisibility());
    }

    /** Job 11: a send shows on top as sending, then sent; an empty text is ignored; logged out, login comes first. */
    @Test
    public void sendShowsTheMessageOnTop() {
        start();
        signIn("sam@localhost", "sam-pass");
        tapEpisode(0);

        send("");
        assertEquals(2, messages().getAdapter().getCount());
        send("Great show");
        assertEquals("Great show", text(0));
        assertEquals(EpisodeMessage.Status.SENDING, status(0));
        assertEquals("", ((EditText) find(R.id.chat_send_message)).getText().toString());
        idle();
        assertEquals(EpisodeMessage.Status.SEND_SUCCESS, status(0));
        assertEquals(3, server().getMessages(101).size());

        Managers.getManager(com.telmezo.lib.user.UserManager.class).logout();
        send("Me again");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText("sam@localhost");
        ((EditText) login.findViewById(R.id.login_password)).setText("sam-pass");
        login.findViewById(R.id.login_button).performClick();
        controller.pause().resume();
        idle();
        assertEquals("Me again", text(0));
        assertEquals(EpisodeMessage.Status.SEND_SUCCESS, status(0));
    }

    /** Job 12: the owner deletes a listener's message; a refused delete shows the error; a failed send is retried once. */
    @Test
    public void deleteAndRetry() {
        start();
        signIn("author@localhost", "author-pass");
        tapEpisode(0);

        row(1).performLongClick();
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.chat_item_actions).getVisibility());
        server().reachable = false;
        row(1).findViewById(R.id.chat_item_delete_button).performClick();
        idle();
        assertEquals(EpisodeMessage.Status.DELETE_FAILURE, status(1));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.chat_item_status).getVisibility());
        server().reachable = true;
        row(1).findViewById(R.id.chat_item_delete_button).performClick();
        idle();
        assertEquals(1, messages().getAdapter().getCount());

        server().reachable = false;
        send("Lost words");
        idle();
        assertEquals(EpisodeMessage.Status.SEND_FAILURE, status(0));
        server().reachable = true;
        row(0).findViewById(R.id.chat_item_retry_button).performClick();
        idle();
        assertEquals(2, messages().getAdapter().getCount());
        assertEquals(EpisodeMessage.Status.SEND_SUCCESS, status(0));
    }

    /** Job 13: bans remove messages and swap the input; an unauthorized send bans too; the unverified text links to verification. */
    @Test
    public void bansAndVerificationRuleTheInput() throws Exception {
        start();
        signIn("sam@localhost", "sam-pass");
        tapEpisode(0);

        server().ban(101, 2, true);
        assertEquals(1, messages().getAdapter().getCount());
        assertEquals(View.VISIBLE, find(R.id.chat_send_banned).getVisibility());
        assertEquals(View.GONE, find(R.id.chat_send_message).getVisibility());
        server().ban(101, 2, false);
        assertEquals(View.VISIBLE, find(R.id.chat_send_message).getVisibility());

        server().ban(102, 2, true);
        tapEpisode(1);
        assertEquals(View.VISIBLE, find(R.id.chat_send_message).getVisibility());
        send("Still here?");
        idle();
        assertEquals(View.VISIBLE, find(R.id.chat_send_banned).getVisibility());

        signIn("kim@localhost", "kim-pass");
        tapEpisode(0);
        assertEquals(View.VISIBLE, find(R.id.chat_send_unverified).getVisibility());
        find(R.id.chat_send_unverified).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getDataString().startsWith("http://localhost:8080/login/digest?"));
        assertEquals("http://localhost:8080/account/verify", browser.getData().getQueryParameter("redirect"));
    }

    /** Job 14: an app update recolours own balloons. */
    @Test
    public void appUpdateRecoloursOwnBalloons() {
        start();
        signIn("sam@localhost", "sam-pass");
        tapEpisode(0);
        server().skinSelectionColor = 0xffe53935;
        Managers.getManager(DataManager.class).syncData(true);
        idle();
        assertTint(0xffe53935, row(1));
    }
}
