/*
 * These tests use the super sidebar of a WorkspaceActivity to create, edit and delete projects and
 * labels and to invite people. Each test checks both the sidebar rows and what the server holds,
 * reading it back through web. The dialog helper idles the main looper and then finds the
 * DialogFragment by its tag, and click settles and idles after each button so the dialog's effect
 * is applied before the next assertion. project, label and emails read server state, and describe
 * flattens a project or label into one string so that one assertEquals covers several fields.
 */
package com.mitalin.android.workspace;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.mitalin.android.R;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.label.LabelColor;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.ui.workspace.WorkspaceActivity;

import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Projects and labels created, edited and deleted from the super sidebar, and people invited to the network. */
public class SidebarItemsTest extends WorkspaceTest {

    @Test
    public void aProjectIsCreatedPickedEditedAndDeleted() throws Exception {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        tap(activity, R.id.sidebar_tab_projects);
        tap(activity, R.id.sidebar_add_btn);
        Dialog dialog = dialog(activity, "project");
        // The delete button stays hidden while a new project is being created.
        assertFalse(dialog.findViewById(R.id.dialog_delete_project).isShown());
        // Saving with an empty title is refused, and the dialog stays open.
        click(dialog, R.id.dialog_save_project);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_input_project)).setText("Shed");
        ((CheckBox) dialog.findViewById(R.id.private_switch)).setChecked(true);
        click(dialog, R.id.dialog_save_project);
        // A new project is appended after the existing rows.
        assertEquals(List.of("Inbox", "Garden", "Shed"), titles(activity, R.id.sidebar_list));
        // The string reads as title, restricted, locked, so checking the private switch is saved
        // as restricted.
        assertEquals("Shed true false", describe(project("Shed")));

        pick(activity, R.id.sidebar_list, "Shed");
        assertEquals("Shed", text(activity, R.id.action_bar_item_title));
        tap(activity, R.id.sidebar_tab_projects);
        // The edit dialog opens prefilled with the project's title and switches, as checked next.
        dialog = edit(activity, "Shed", R.id.project_edit, "project");
        assertEquals("Shed", text(dialog, R.id.dialog_input_project));
        assertTrue(((CheckBox) dialog.findViewById(R.id.private_switch)).isChecked());
        ((EditText) dialog.findViewById(R.id.dialog_input_project)).setText("Barn");
        ((CheckBox) dialog.findViewById(R.id.private_switch)).setChecked(false);
        ((CheckBox) dialog.findViewById(R.id.locked_switch)).setChecked(true);
        click(dialog, R.id.dialog_save_project);
        assertEquals(List.of("Inbox", "Garden", "Barn"), titles(activity, R.id.sidebar_list));
        // Turning private off and locked on gives restricted false and locked true.
        assertEquals("Barn false true", describe(project("Barn")));

        dialog = edit(activity, "Garden", R.id.project_edit, "project");
        click(dialog, R.id.dialog_delete_project);
        // Deleting goes through a second confirmation dialog tagged deleteProject, and confirming
        // it also closes the project dialog.
        click(dialog(activity, "deleteProject"), R.id.dialog_confirmation_confirm);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Inbox", "Barn"), titles(activity, R.id.sidebar_list));
        // project returns null when no server project has that title.
        assertNull(project("Garden"));
        controller.pause().stop().destroy();
    }

    @Test
    public void aProjectDeletedElsewhereIsRefusedAndKeepsItsRow() throws Exception {
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        tap(activity, R.id.sidebar_tab_projects);
        Dialog dialog = edit(activity, "Garden", R.id.project_edit, "project");
        // The project is deleted on the server while its dialog is open, so the app's own delete
        // is refused.
        web.deleteProject(garden.getId());
        click(dialog, R.id.dialog_delete_project);
        click(dialog(activity, "deleteProject"), R.id.dialog_confirmation_confirm);
        // The toast shows the not-found message with the project's id, the dialog stays open and
        // the row is kept.
        assertEquals("Project " + garden.getId() + " not found", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(List.of("Inbox", "Garden"), titles(activity, R.id.sidebar_list));
        controller.pause().stop().destroy();
    }

    @Test
    public void aLabelTakesAColourFromTheServersListOrKeepsItsOwn() throws Exception {
        // The colours are fetched before the workspace opens, so the expected swatch count and the
        // swatch at index 4 come from the same list the app shows.
        List<LabelColor> colors = web.getLabelColors().getLabelColors();
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        tap(activity, R.id.sidebar_tab_labels);
        tap(activity, R.id.sidebar_add_btn);
        Dialog dialog = dialog(activity, "label");
        ViewGroup swatches = dialog.findViewById(R.id.dialog_label_colors);
        assertEquals(colors.size(), swatches.getChildCount());
        // Back from another app, the colours are fetched again and shown once.
        controller.pause().resume();
        settle();
        // An unchanged count after resume means the fetched colours replaced the swatches rather
        // than adding a second set.
        assertEquals(colors.size(), swatches.getChildCount());
        // A label with an empty title is refused, as with projects.
        click(dialog, R.id.dialog_save_label);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_input_label)).setText("garden");
        // The fifth swatch is picked, and the saved label must carry that entry's foreground and
        // background colours.
        swatches.getChildAt(4).performClick();
        click(dialog, R.id.dialog_save_label);
        LabelColor blue = colors.get(4);
        assertEquals("garden " + blue.getForegroundColor() + " " + blue.getBackgroundColor(), describe(label("garden")));

        tap(activity, R.id.sidebar_add_btn);
        dialog = dialog(activity, "label");
        ((EditText) dialog.findViewById(R.id.dialog_input_label)).setText("later");
        click(dialog, R.id.dialog_save_label);
        // With no swatch picked, the label is saved with this fixed colour pair rather than one
        // from the server's list.
        assertEquals("later #9f3879 #e8cdde", describe(label("later")));
        // New labels are appended after home and urgent.
        assertEquals(List.of("home", "urgent", "garden", "later"), titles(activity, R.id.sidebar_list));

        dialog = edit(activity, "garden", R.id.label_edit, "label");
        assertEquals("garden", text(dialog, R.id.dialog_input_label));
        ((EditText) dialog.findViewById(R.id.dialog_input_label)).setText("yard");
        click(dialog, R.id.dialog_save_label);
        // Renaming keeps the colours the label was saved with.
        assertEquals("yard " + blue.getForegroundColor() + " " + blue.getBackgroundColor(), describe(label("yard")));
        assertEquals(List.of("home", "urgent", "yard", "later"), titles(activity, R.id.sidebar_list));

        dialog = edit(activity, "urgent", R.id.label_edit, "label");
        click(dialog, R.id.dialog_delete_label);
        // Cancelling the deleteLabel confirmation leaves the label and its dialog in place; the
        // second attempt confirms.
        click(dialog(activity, "deleteLabel"), R.id.dialog_confirmation_cancel);
        assertTrue(dialog.isShowing());
        click(dialog, R.id.dialog_delete_label);
        click(dialog(activity, "deleteLabel"), R.id.dialog_confirmation_confirm);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("home", "yard", "later"), titles(activity, R.id.sidebar_list));
        assertNull(label("urgent"));
        controller.pause().stop().destroy();
    }

    @Test
    public void peopleAreInvitedAsMemberOrAdminAndAMistypedAddressIsRefused() throws Exception {
        String cid = newUser("Cid");
        String dan = newUser("Dan");
        ActivityController<WorkspaceActivity> controller = startWorkspace(null);
        WorkspaceActivity activity = controller.get();
        tap(activity, R.id.sidebar_add_btn);
        Dialog dialog = dialog(activity, "invite");
        // Inviting with an empty address is refused, and the dialog stays open.
        click(dialog, R.id.invite_email_btn);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.dialog_input_invite)).setText(cid);
        ((CheckBox) dialog.findViewById(R.id.admin_switch)).setChecked(true);
        click(dialog, R.id.invite_email_btn);
        assertFalse(dialog.isShowing());
        // dan is invited with the admin switch left unchecked, so he becomes a member only.
        invite(activity, dan);
        invite(activity, "eve at example.com");
        // The mistyped address is refused with a toast and is missing from the users list checked
        // below.
        assertEquals("eve at example.com is not an email address", ShadowToast.getTextOfLatestToast());

        String network = inbox.getNetwork().getId();
        assertEquals(List.of(ann, bob, cid, dan), emails(web.getNetworkUsers(network).getUsers()));
        assertEquals(List.of(ann, cid), emails(web.getNetworkAdmins(network).getUsers()));
        controller.pause().stop().destroy();
    }

    /**
     * With no tab tapped the add button opens the invite dialog, since the sidebar starts on
     * people.
     */
    private static void invite(WorkspaceActivity activity, String email) {
        tap(activity, R.id.sidebar_add_btn);
        Dialog dialog = dialog(activity, "invite");
        ((EditText) dialog.findViewById(R.id.dialog_input_invite)).setText(email);
        click(dialog, R.id.invite_email_btn);
    }

    /** The dialog the app showed under this tag. */
    private static Dialog dialog(WorkspaceActivity activity, String tag) {
        // Idling lets the pending fragment transaction commit so findFragmentByTag can see the
        // dialog; an unknown tag makes getDialog throw a NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps the edit button on the sidebar row with this title and returns the dialog it opens. */
    private static Dialog edit(WorkspaceActivity activity, String title, int editId, String tag) {
        ListView list = activity.findViewById(R.id.sidebar_list);
        // populateItems lays out the rows so getChildAt can reach them; the row is picked by the
        // title's position in titles, so a title that is missing gives index -1 and a null child.
        shadowOf(list).populateItems();
        list.getChildAt(titles(activity, R.id.sidebar_list).indexOf(title)).findViewById(editId).performClick();
        settle();
        return dialog(activity, tag);
    }

    /**
     * Both settle() and a main-looper idle run before returning, so the next dialog, toast or list
     * change is in place when the caller looks.
     */
    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    private Project project(String title) throws Exception {
        return find(web.getNetworkProjects(inbox.getNetwork().getId(), null).getProjects(), Project::getTitle, title);
    }

    private Label label(String title) throws Exception {
        return find(web.getNetworkLabels(inbox.getNetwork().getId()).getLabels(), Label::getTitle, title);
    }

    /**
     * Returns the first item whose title equals wanted, or null when none does; each item's title
     * must be non-null.
     */
    private static <T> T find(List<T> items, Function<T, String> title, String wanted) {
        return items.stream().filter(item -> title.apply(item).equals(wanted)).findFirst().orElse(null);
    }

    private static String describe(Project p) {
        return p.getTitle() + " " + p.getRestricted() + " " + p.getLocked();
    }

    private static String describe(Label l) {
        return l.getTitle() + " " + l.getForegroundColor() + " " + l.getBackgroundColor();
    }

    /**
     * Keeps the server's order, which the invite test compares against List.of.
     */
    private static List<String> emails(List<User> users) {
        return users.stream().map(User::getEmail).toList();
    }
}
