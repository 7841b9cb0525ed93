/*
 * Runs MitalinService's account, network, project and label calls against the server that
 * ServerTest starts. Each test uses users that no other test has seen, builds state step by step
 * through one user's service, and checks the server's reply after each step. A later assertion
 * therefore relies on the earlier calls having succeeded in order. Several counts include what
 * sign-up itself creates: a default network, and a project titled Inbox as the user's default.
 * That is why those counts run one above what the test creates.
 */
package com.mitalin.android.sdk;

import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.sdk.exceptions.InvalidRequestException;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.exceptions.UserDeniedException;
import com.mitalin.android.sdk.models.label.Label;
import com.mitalin.android.sdk.models.label.LabelColor;
import com.mitalin.android.sdk.models.network.Network;
import com.mitalin.android.sdk.models.project.Project;
import com.mitalin.android.sdk.models.project.ProjectsListType;
import com.mitalin.android.sdk.models.user.User;
import com.mitalin.android.sdk.services.MitalinService;

import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

/** The user's account, and the networks, projects and labels that tasks live in. */
public class AccountTest extends ServerTest {

    @Test
    public void accountIsSignedUpUpdatedAndItsPasswordChanged() throws Exception {
        // nanoTime makes the address new on each run, so createUser does not meet an address
        // already signed up on a server that lives for the whole JVM.
        String email = "cleo" + System.nanoTime() + "@example.com";
        // Sign-up is made with a service that holds no access token; the password given here is
        // the one the next line signs in with.
        new MitalinService(null).createUser(email, "first", "first", "Cleo", "Stone", "Europe/Paris");
        // From here on, every call of cleo carries the access token of this password grant.
        MitalinService cleo = new MitalinService(new OAuthService().getCredential(email, "first").getAccessToken());

        User me = cleo.getMe().getUser();
        assertEquals("Europe/Paris", me.getTimezone());
        // The cast unboxes the Integer so the call resolves to the numeric assertEquals overload
        // rather than being ambiguous with the Object one.
        assertEquals(0, (int) me.getUnreadNotifications());
        assertEquals("Inbox", cleo.getMyDefaultProject().getProject().getTitle());

        // A User with only the first name set; the reply is expected to carry the whole updated
        // user.
        User change = new User();
        change.setFirstName("Cleopatra");
        assertEquals("Cleopatra", cleo.updateMe(change).getUser().getFirstName());

        // A wrong current password is refused and changes nothing, so the next line can still
        // change the password from "first".
        assertThrows(InvalidRequestException.class, () -> cleo.updateMyPassword("wrong", "second", "second"));
        cleo.updateMyPassword("first", "second", "second");
        // Nothing is asserted: getCredential throws when a grant is refused, so returning at all
        // proves the new password is in force.
        new OAuthService().getCredential(email, "second");

        // Three bytes in a .png file; they are not a real image, because the test only checks that
        // the bytes come back unchanged.
        Path avatar = Files.write(Files.createTempFile("avatar", ".png"), new byte[]{1, 2, 3});
        // The upload takes the file's URI string, not a file system path.
        String avatarPath = cleo.uploadMyAvatar(avatar.toUri().toString()).getUser().getAvatarPath();
        // The returned avatar path is a prefix; appending "medium.png" reads one size of the
        // avatar, which must hold exactly the uploaded bytes.
        try (InputStream in = new URL(avatarPath + "medium.png").openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        cleo.requestResetPassword(email);
        // An address with no account is refused; SDKException is general enough that any of its
        // subclasses passes.
        assertThrows(SDKException.class, () -> cleo.requestResetPassword("nobody@example.com"));
    }

    @Test
    public void networkGetsMembersByInvitationAndAdminsAndIsDeleted() throws Exception {
        Account ann = account("Ann"), bob = account("Bob");
        // The second argument gets ann.id appended so that it differs between tests.
        String network = ann.service.createNetwork("Team", "team" + ann.id).getNetwork().getId();
        // Two networks: the one from sign-up plus "Team".
        assertEquals(2, ann.service.getAllNetworks().getNetworks().size());

        invite(ann, bob.email, network);
        // This address has no account yet; the invitation is sent first and the user is added only
        // on the next line.
        String later = "later" + ann.id + "@example.com";
        invite(ann, later, network);
        server.addUser(later, "secret", "Lea", "Stone");
        // Three members: ann, bob and the later user, so an invitation sent before the user
        // existed still counts once they are added.
        assertEquals(3, ann.service.getNetworkUsers(network).getUsers().size());
        // The lower-case query "bob" still finds the user whose first name is "Bob".
        assertEquals(bob.id, ann.service.searchNetworkUsers(network, "bob").getUsers().get(0).getId());

        // Two admins, ann as creator plus bob; removing bob leaves one.
        assertEquals(2, ann.service.addNetworkAdmin(bob.id, network).getUsers().size());
        ann.service.removeNetworkAdmin(bob.id, network);
        assertEquals(1, ann.service.getNetworkAdmins(network).getUsers().size());

        Network change = new Network();
        change.setTitle("Team B");
        assertEquals("Team B", ann.service.updateNetwork(change, network).getNetwork().getTitle());

        // bob is a member but no longer an admin, so removing ann is denied.
        assertThrows(UserDeniedException.class, () -> bob.service.removeNetworkUser(ann.id, network));
        ann.service.removeNetworkUser(bob.id, network);
        // Once removed, bob can no longer read the network at all.
        assertThrows(SDKException.class, () -> bob.service.getNetwork(network));

        ann.service.deleteNetwork(network);
        // Only the sign-up network is left.
        assertEquals(1, ann.service.getAllNetworks().getNetworks().size());
    }

    @Test
    public void projectsAreListedByTypeAndSearchedUpdatedAndDeleted() throws Exception {
        Account ann = account("Ann"), bob = account("Bob");
        String network = ann.network();
        invite(ann, bob.email, network);
        Project secret = ann.service.createProject("Secret plans", false, true, network).getProject();
        Project open = ann.service.createProject("Open plans", true, false, network).getProject();

        // Three projects: the Inbox from sign-up plus the two just created; a null list type lists
        // them all.
        assertEquals(3, ann.service.getNetworkProjects(network, null).getProjects().size());
        // Of the two new projects, only "Secret plans" shows under PRIVATE.
        assertEquals(secret.getId(), ann.service.getNetworkProjects(network, ProjectsListType.PRIVATE).getProjects().get(0).getId());
        assertEquals(open.getId(), ann.service.searchNetworkProjects(network, "open").getProjects().get(0).getId());
        // a restricted project is hidden from members who are not its admins
        assertEquals(2, bob.service.getNetworkProjects(network, ProjectsListType.ALL).getProjects().size());

        Project change = new Project();
        change.setTitle("Plans");
        // Only the title is set on the change, so other fields should stay as the server has them.
        Project changed = ann.service.updateProject(change, open.getId()).getProject();
        assertEquals("Plans", changed.getTitle());
        // The locked flag from creation survives an update that left it unset.
        assertTrue(changed.getLocked());

        assertEquals(2, ann.service.addProjectAdmin(bob.id, open.getId()).getUsers().size());
        ann.service.removeProjectAdmin(bob.id, open.getId());
        assertEquals(1, ann.service.getProjectAdmins(open.getId()).getUsers().size());

        // Making "Open plans" the default returns that project; deleting it below must send the
        // default back to Inbox.
        assertEquals(open.getId(), ann.service.setMyDefaultProject(open.getId()).getProject().getId());
        ann.service.deleteProject(open.getId());
        assertThrows(SDKException.class, () -> ann.service.getProject(open.getId()));
        assertEquals("Inbox", ann.service.getMyDefaultProject().getProject().getTitle());
    }

    @Test
    public void labelsTakeTheServersColoursAndAreSearchedUpdatedAndDeleted() throws Exception {
        Account ann = account("Ann");
        String network = ann.network();
        // The colours come from the server; the indexes 1 and 2 used below need at least three
        // entries.
        List<LabelColor> colors = ann.service.getLabelColors().getLabelColors();
        LabelColor color = colors.get(1);

        // Foreground and background are taken from the same entry, so the label gets one of the
        // server's own colour pairs.
        Label urgent = ann.service.createLabel("Urgent", color.getForegroundColor(), color.getBackgroundColor(), network).getLabel();
        ann.service.createLabel("Later", colors.get(2).getForegroundColor(), colors.get(2).getBackgroundColor(), network);
        // Two labels: a network fresh from sign-up starts with none.
        assertEquals(2, ann.service.getNetworkLabels(network).getLabels().size());
        assertEquals(urgent.getId(), ann.service.searchNetworkLabels(network, "urg").getLabels().get(0).getId());

        Label change = new Label();
        change.setTitle("Very urgent");
        // The reply is not checked; the label is fetched again on the next line to see what the
        // server stored.
        ann.service.updateLabel(change, urgent.getId());
        Label changed = ann.service.getLabel(urgent.getId()).getLabel();
        assertEquals("Very urgent", changed.getTitle());
        // The background colour is kept, since the change set only the title.
        assertEquals(color.getBackgroundColor(), changed.getBackgroundColor());

        ann.service.deleteLabel(urgent.getId());
        assertEquals(1, ann.service.getNetworkLabels(network).getLabels().size());
    }
}
