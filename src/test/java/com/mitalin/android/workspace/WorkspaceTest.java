package com.mitalin.android.workspace;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mitalin.android.AppTest;
import com.mitalin.android.sdk.models.MitalinBaseObject;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.network.NetworkInvitation;
import com.mitalin.android.sdk.models.network.NetworkInvitationWrapper;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.task.Task;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.sdk.services.MitalinService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

import static org.robolectric.Shadows.shadowOf;

/**
 * Ann, signed in, has in her network the projects Inbox (tasks "Buy milk", "Call plumber") and
 * Garden ("Plant roses" labelled home, "Fix fence" with Bob responsible), the labels home and
 * urgent, and Bob as a member. web is Ann on another client of the server.
 */
public abstract class WorkspaceTest extends AppTest {

    protected String ann, bob;
    protected MitalinService web;
    protected Project inbox, garden;
    protected Task milk, roses, fence;

    /**
     * Runs before each test. All the data is made through web as Ann, and the app signs in only as
     * the last step.
     */
    @Before
    public void seed() throws Exception {
        ann = newUser("Ann");
        bob = newUser("Bob");
        web = serviceAs(ann);
        // A new user's default project is the Inbox, and its network is the one every object below
        // goes into.
        inbox = web.getMyDefaultProject().getProject();
        String network = inbox.getNetwork().getId();
        garden = web.createProject("Garden", false, false, network).getProject();
        Label home = web.createLabel("home", "#FFFFFF", "#2ECC71", network).getLabel();
        web.createLabel("urgent", "#FFFFFF", "#E74C3C", network);
        NetworkInvitation invitation = new NetworkInvitation();
        // The string newUser returns is used as the email, so bob stands for Bob's account here.
        invitation.setEmail(bob);
        invitation.setNetwork(network);
        invitation.setType("member");
        NetworkInvitationWrapper wrapper = new NetworkInvitationWrapper();
        wrapper.setNetworkInvitation(invitation);
        // Bob already has an account, so the invitation makes him a member at once instead of
        // waiting for a sign-up.
        web.inviteToNetwork(wrapper);
        milk = web.createTask("Buy milk", inbox.getId()).getTask();
        web.createTask("Call plumber", inbox.getId());
        roses = web.createTask("Plant roses", garden.getId()).getTask();
        web.addTaskLabel(home.getId(), roses.getId());
        fence = web.createTask("Fix fence", garden.getId()).getTask();
        // Searching the network by Bob's email finds Bob. The responsible call takes his user id,
        // not the email.
        web.addTaskResponsible(web.searchNetworkUsers(network, bob).getUsers().get(0).getId(), fence.getId());
        signIn(ann);
    }

    /** The titles (a person's first name) of what the list shows. */
    protected static List<String> titles(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> titles = new ArrayList<>();
        // A list with no adapter yet gives an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            MitalinBaseObject item = (MitalinBaseObject) list.getAdapter().getItem(i);
            // Rows of a type not named here are taken as users, so any other type fails the cast.
            titles.add(item instanceof Task t ? t.getTitle() : item instanceof Project p ? p.getTitle() : item instanceof Label l
                    ? l.getTitle() : item instanceof Network n ? n.getTitle() : ((User) item).getFirstName());
        }
        return titles;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and lets what it starts finish. */
    protected static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // The main looper is idled after settle so that results posted back to it are handled too.
        settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row with this title in the list. */
    protected static void pick(Activity activity, int listId, String title) {
        ListView list = activity.findViewById(listId);
        // A title that is not in the list gives the index -1.
        shadowOf(list).performItemClick(titles(activity, listId).indexOf(title));
        settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field and waits out the app's pause after typing. */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // The clock moves 400 ms before settle, so the app's delayed reaction to the typing has
        // started by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
