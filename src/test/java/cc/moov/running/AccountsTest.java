/*
 * Drives the account screens from the intro onward through the shared Screens helper, and checks
 * each form's routing, its messages and what ends up on the current User. The private helpers
 * build on one another: registration() opens the intro and taps register, login() goes one screen
 * further, and submit() fills email and password, taps submit and returns the screen that opens.
 * The tests expect that returned screen to be null when a form stays put with a message. account()
 * stores an account and leaves nobody signed in, so a test can then register or log in against it.
 */
package cc.moov.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cc.moov.sharedlib.onboarding.AccountStore;
import cc.moov.sharedlib.onboarding.User;

/** Register, log in, forgot password and details, on the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @After
    public void tearDown() {
        // The current user is static, so it is cleared after every test; otherwise a later
        // Screens.launch would find someone signed in and open Start instead of the intro.
        User.setCurrentUser(null);
    }

    /**
     * Each screen is reached the way a user would reach it, by tapping through from the intro that
     * a fresh launch shows.
     */
    private static Activity registration() {
        Activity intro = Screens.launch();
        Screens.click(intro, "register");
        return Screens.next(intro);
    }

    private static Activity login() {
        Activity registration = registration();
        Screens.click(registration, "login");
        return Screens.next(registration);
    }

    /**
     * Both fields are typed before the tap, so a test that wants an empty field passes an empty
     * string rather than skipping the call.
     */
    private static Activity submit(Activity screen, String email, String password) {
        Screens.type(screen, "email", email);
        Screens.type(screen, "password", password);
        Screens.click(screen, "submit");
        return Screens.next(screen);
    }

    /** An account made earlier on this phone, then signed out. */
    private static String account(String email, String name) {
        // Every stored account gets the password "secret", which the login tests type to succeed.
        User user = AccountStore.register(email, "secret");
        user.getUserProfile().setName(name);
        // A null name also leaves the weight at 0, giving an account without details; the login
        // test relies on such an account being sent to Details.
        user.getUserProfile().setWeight(name == null ? 0 : 80);
        // Setting the user and then clearing it leaves the account stored but signed out. The
        // token returned is the one from that sign-in, so a later login can be checked for issuing
        // a new one.
        User.setCurrentUser(user);
        User.setCurrentUser(null);
        return user.getAccessToken();
    }

    @Test
    public void registerThenDetailsLeadToStart() {
        Activity details = submit(registration(), "ann@example.com", "pw");
        assertTrue(details instanceof DetailsActivity);

        Screens.type(details, "name", "Ann");
        Screens.type(details, "weight", "61.5");
        // Choosing kilometres is what makes the stored unit 1 below.
        Screens.click(details, "unit_km");
        Screens.type(details, "location", "Oslo");
        Screens.click(details, "submit");
        Activity start = Screens.next(details);

        assertTrue(start instanceof StartActivity);
        assertEquals("Ann, ready for a run today?", Screens.text(start, "connection"));
        User user = User.getCurrentUser();
        // The user id is a numeric string, and it is positive once registration has made the
        // account.
        assertTrue(Long.valueOf(user.getUserId()) > 0);
        assertEquals(1, user.getUserProfile().getUnit());
        assertEquals(61.5f, user.getUserProfile().getWeight(), 0.001f);
        assertEquals("Oslo", user.getUserProfile().getLocation());
    }

    @Test
    public void registrationStaysWithMessageOnEmptyFieldOrTakenEmail() {
        Activity registration = registration();
        // An empty password keeps the registration screen open with a message.
        assertNull(submit(registration, "ann@example.com", ""));
        assertEquals("Please enter your email and a password.", Screens.text(registration, "message"));

        account("ann@example.com", "Ann");
        // Registering an email that is already stored fails, and nobody is signed in afterwards.
        assertNull(submit(registration, "ann@example.com", "other"));
        assertEquals("An account already exists for this email.", Screens.text(registration, "message"));
        assertNull(User.getCurrentUser());
    }

    @Test
    public void loginChecksPasswordAndAsksDetailsOnlyWhenProfileLacksThem() {
        String oldToken = account("bob@example.com", "Bob");
        account("carl@example.com", null);
        Activity login = login();

        // A wrong password and an unknown email give different messages, and neither signs anybody
        // in.
        assertNull(submit(login, "bob@example.com", "wrong"));
        assertEquals("Wrong password.", Screens.text(login, "message"));
        assertNull(submit(login, "nobody@example.com", "secret"));
        assertEquals("No account found for this email.", Screens.text(login, "message"));
        assertNull(User.getCurrentUser());

        Activity start = submit(login, "bob@example.com", "secret");
        assertTrue(start instanceof StartActivity);
        assertEquals("Bob, ready for a run today?", Screens.text(start, "connection"));
        // A successful login issues a new access token instead of reusing the stored one.
        assertNotEquals(oldToken, User.getCurrentUser().getAccessToken());

        // Signing out is needed here: with a user still signed in, login() would launch into Start
        // instead of the intro.
        User.setCurrentUser(null);
        // This account has no name and weight, so the same login leads to Details instead of
        // Start.
        assertTrue(submit(login(), "carl@example.com", "secret") instanceof DetailsActivity);
    }

    @Test
    public void loginLinksToForgotWhichAnswersOnlyForKnownEmail() {
        account("bob@example.com", "Bob");
        Activity login = login();
        // The email is typed on the login screen first. The forgot screen later submits without
        // anything typed and still names this email, so the screen opens with the email already
        // filled in.
        Screens.type(login, "email", "bob@example.com");
        Screens.click(login, "forgot");
        Activity forgot = Screens.next(login);
        assertTrue(forgot instanceof ForgotActivity);

        Screens.click(forgot, "submit");
        assertEquals("A password reset link was sent to bob@example.com.", Screens.text(forgot, "message"));
        Screens.type(forgot, "email", "nobody@example.com");
        Screens.click(forgot, "submit");
        assertEquals("No account found for this email.", Screens.text(forgot, "message"));
        Screens.type(forgot, "email", "");
        Screens.click(forgot, "submit");
        assertEquals("Please enter your email.", Screens.text(forgot, "message"));

        // The login screen stays usable while the forgot screen is open, and its register link
        // still leads to Registration.
        Screens.click(login, "register");
        assertTrue(Screens.next(login) instanceof RegistrationActivity);
    }

    @Test
    public void detailsStayWithMessageWithoutNameOrWeight() {
        Activity details = submit(registration(), "ann@example.com", "pw");
        Screens.type(details, "name", "Ann");
        // Only the name is filled in; the missing weight is what keeps the screen open.
        Screens.click(details, "submit");

        assertEquals("Please enter your name and weight.", Screens.text(details, "message"));
        assertNull(shadowOf(details).getNextStartedActivity());
        // The rejected form saves nothing: the user that registration signed in still has no name.
        assertNull(User.getCurrentUser().getUserProfile().getName());
    }
}
