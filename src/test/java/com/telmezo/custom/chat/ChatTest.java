/*
 * Drives the chat inside the player drawer: listing messages, sending, deleting, retrying, bans
 * and the unverified-account notice. Rows are bound through the list adapter's getView, so
 * assertions read freshly bound views rather than laid-out children. Each test signs in and taps
 * an episode to load its chat. It then flips fields or calls methods on the registered ApiManager
 * to make requests fail, recolour rows or ban, and checks the status kept in each message's
 * metadata.
 */
package com.telmezo.custom.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telmezo.custom.AppTestBase;
import com.telmezo.custom.prod.app_39317.R;
import com.telmezo.lib.api.resources.EpisodeMessage;
import com.telmezo.lib.api.resources.EpisodeMessage.Status;
import com.telmezo.lib.managers.Managers;
import com.telmezo.lib.user.UserManager;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class ChatTest extends AppTestBase {
    private ListView messages() {
        return find(R.id.chat_messages_view);
    }

    private View row(int position) {
        // Binds a new row with a null convertView on each call. A later row therefore reflects
        // earlier interactions only if that state lives in the adapter or the message.
        return messages().getAdapter().getView(position, null, messages());
    }

    private String text(int position) {
        return ((TextView) row(position).findViewById(R.id.chat_item_message_text)).getText().toString();
    }

    private Status status(int position) {
        // The status comes from the message's "status" metadata, not from the row view.
        return ((EpisodeMessage) messages().getItemAtPosition(position)).getMetadata("status", Status.class);
    }

    private int visibility(int id) {
        return find(id).getVisibility();
    }

    private void send(String text) {
        EditText field = find(R.id.chat_send_message);
        field.setText(text);
        // Fires the keyboard's send action on the field instead of tapping a button.
        field.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private void assertTint(int color, int position) {
        // Relies on PorterDuffColorFilter equality, so colour and MULTIPLY mode must both match.
        assertEquals(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY),
                row(position).findViewById(R.id.chat_item_baloon).getBackground().getColorFilter());
    }

    /** The episode's messages, newest first, own ones tinted and recoloured on update; an empty chat. */
    @Test
    public void loadedEpisodeListsItsMessages() {
        start();
        signIn("sam@localhost", "sam-pass");
        tapEpisode(0);
        assertEquals("Welcome to the pilot!", text(0));
        assertEquals("Hello from the first row \uD83D\uDE04", text(1));
        // Row 0 has the grey bubble; row 1, the user's own message, takes the skin selection
        // colour.
        assertTint(0xffebebeb, 0);
        assertTint(server().skinSelectionColor, 1);

        server().skinSelectionColor = 0xffe53935;
        // A refresh re-syncs the colour, and a newly bound row picks it up without reloading the
        // episode.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
        assertTint(0xffe53935, 1);

        View recycled = row(0);
        ImageView image = recycled.findViewById(R.id.chat_item_author_image);
        ImageLoader.getInstance().displayImage("file:///pending.png", image);
        messages().getAdapter().getView(0, recycled, messages());
        // Binding with the recycled row as convertView leaves no pending image load registered for
        // that image view.
        assertNull(ImageLoader.getInstance().getLoadingUriForView(image));

        tapEpisode(1);
        // The second episode has no messages, so the list is empty and the empty view shows.
        assertEquals(0, messages().getCount());
        assertEquals(View.VISIBLE, visibility(R.id.chat_empty_view));
    }

    /** A send shows on top as sending, then sent; an empty text is ignored; logged out, login comes first. */
    @Test
    public void sendShowsTheMessageOnTop() {
        start();
        signIn("sam@localhost", "sam-pass");
        tapEpisode(0);
        send("");
        // An empty text sends nothing; the list still holds the 2 loaded messages.
        assertEquals(2, messages().getCount());
        send("Great show");
        assertEquals("Great show", text(0));
        // Before idle runs the request, the new message is on top in SENDING and the field is
        // cleared; after idle it is SEND_SUCCESS.
        assertEquals(Status.SENDING, status(0));
        assertEquals("", ((EditText) find(R.id.chat_send_message)).getText().toString());
        idle();
        assertEquals(Status.SEND_SUCCESS, status(0));

        Managers.getManager(UserManager.class).logout();
        send("Me again");
        login(shadowOf(activity).getNextStartedActivity(), "sam@localhost", "sam-pass");
        // After logout the send opened the login screen. The pause and resume re-run onResume,
        // where a pending login request gets its outcome, and the held text is then sent.
        controller.pause().resume();
        idle();
        assertEquals("Me again", text(0));
        assertEquals(Status.SEND_SUCCESS, status(0));
    }

    /** The owner deletes a listener's message, a refused delete shows the error; a failed send is retried once. */
    @Test
    public void deleteAndRetry() {
        start();
        signIn("author@localhost", "author-pass");
        tapEpisode(0);
        row(1).performLongClick();
        // A long click shows the actions for that row, and a newly bound row still shows them.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.chat_item_actions).getVisibility());
        server().reachable = false;
        row(1).findViewById(R.id.chat_item_delete_button).performClick();
        idle();
        // While requests fail, the delete leaves the message in place marked DELETE_FAILURE; once
        // they succeed, the same button removes it, leaving 1 row.
        assertEquals(Status.DELETE_FAILURE, status(1));
        server().reachable = true;
        row(1).findViewById(R.id.chat_item_delete_button).performClick();
        idle();
        assertEquals(1, messages().getCount());

        server().reachable = false;
        send("Lost words");
        idle();
        // A failed send keeps the row on top as SEND_FAILURE. A retry resends it, giving 2 rows
        // now that one was deleted.
        assertEquals(Status.SEND_FAILURE, status(0));
        server().reachable = true;
        row(0).findViewById(R.id.chat_item_retry_button).performClick();
        idle();
        assertEquals(2, messages().getCount());
        assertEquals(Status.SEND_SUCCESS, status(0));
    }

    /** Bans remove messages and swap the input; an unauthorized send bans too; the unverified text links to verification. */
    @Test
    public void bansAndVerificationRuleTheInput() throws Exception {
        start();
        signIn("sam@localhost", "sam-pass");
        tapEpisode(0);
        // Banning the signed-in user, id 2, removes one of the two messages and puts the banned
        // notice in place of the input; lifting the ban brings the input back.
        server().ban(101, 2, true);
        assertEquals(1, messages().getCount());
        assertEquals(View.VISIBLE, visibility(R.id.chat_send_banned));
        server().ban(101, 2, false);
        assertEquals(View.VISIBLE, visibility(R.id.chat_send_message));

        // This ban is set before the second episode is loaded, and the chat learns of it only when
        // the send is refused, which then shows the banned notice.
        server().ban(102, 2, true);
        tapEpisode(1);
        send("Still here?");
        idle();
        assertEquals(View.VISIBLE, visibility(R.id.chat_send_banned));

        signIn("kim@localhost", "kim-pass");
        tapEpisode(0);
        // This account's chat shows the unverified notice instead of the input.
        assertEquals(View.VISIBLE, visibility(R.id.chat_send_unverified));
        find(R.id.chat_send_unverified).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("/login/digest", browser.getData().getPath());
        // The notice opens a URI on the login digest path, whose redirect parameter is the account
        // verification URL built by the API's route builder.
        assertEquals(server().getRouteBuilder().buildAccountVerificationUrl(), browser.getData().getQueryParameter("redirect"));
    }
}
