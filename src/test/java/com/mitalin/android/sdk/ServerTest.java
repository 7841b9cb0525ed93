package com.mitalin.android.sdk;

import com.mitalin.android.oauth.models.OAuthCredential;
import com.mitalin.android.oauth.services.OAuthService;
import com.mitalin.android.sdk.exceptions.SDKException;
import com.mitalin.android.sdk.models.network.NetworkInvitation;
import com.mitalin.android.sdk.models.network.NetworkInvitationWrapper;
import com.mitalin.android.sdk.services.MitalinService;
import com.mitalin.stub.StubServer;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the stand-in server once per JVM, before MitalinService and OAuthService read the
 * endpoint properties, and gives each test users of its own, signed in as the app signs in.
 * Spring Android's RestTemplate reads Android classes, hence Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * Numbers each user made through account(), so their emails and passwords differ within the
     * JVM.
     */
    private static final AtomicInteger USERS = new AtomicInteger();

    protected static StubServer server;

    /**
     * Runs before the tests of each subclass, so server is set before account() adds users.
     */
    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    /** A user of the server, signed in with the password grant. */
    protected static final class Account {
        public final String id, email, password;
        public final OAuthCredential credential;
        public final MitalinService service;

        Account(String id, String email, String password, OAuthCredential credential) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.credential = credential;
            // The service keeps this access token for good; once the server expires it, every call
            // through it fails.
            this.service = new MitalinService(credential.getAccessToken());
        }

        /** The network the user got on signing up. */
        public String network() throws SDKException {
            return service.getMyDefaultProject().getProject().getNetwork().getId();
        }
    }

    protected static Account account(String firstName) throws SDKException {
        int n = USERS.incrementAndGet();
        String email = firstName.toLowerCase() + n + "@sdk.example.com", password = "secret" + n;
        String id = server.addUser(email, password, firstName, "Stone");
        return new Account(id, email, password, new OAuthService().getCredential(email, password));
    }

    protected static NetworkInvitation invite(Account by, String email, String networkId) throws SDKException {
        NetworkInvitation invitation = new NetworkInvitation();
        invitation.setEmail(email);
        invitation.setNetwork(networkId);
        // Invitees join as members; admin rights are granted by separate calls.
        invitation.setType("member");
        NetworkInvitationWrapper wrapper = new NetworkInvitationWrapper();
        wrapper.setNetworkInvitation(invitation);
        return by.service.inviteToNetwork(wrapper);
    }
}
