package com.meltavex.meltavex2.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltavex.meltavex2.MeltaVex2;
import com.meltavex.meltavex2.authorization.PreCallServiceCheck;
import com.meltavex.meltavex2.exceptions.BYAgbNotAcceptedException;
import com.meltavex.meltavex2.exceptions.BYUnauthorizedException;
import com.meltavex.meltavex2.model.BYUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalRestServer;

/** Registration, login and their refusals, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class BYLoginServiceTest {

    private LocalRestServer server;

    @Before
    public void setUp() throws Exception {
        server = CloudTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private BYLoginService loginService() {
        return new BYLoginService(BYRESTConnector.getInstance(RuntimeEnvironment.getApplication()),
                RuntimeEnvironment.getApplication());
    }

    @Test
    public void registeredUserLogsInAndIsStored() throws Exception {
        assertEquals(BYRegistrationService.RegistrationResult.REGISTERSUCCESS,
                CloudTestSupport.register("anna@mail.example", "secret1", false));
        assertEquals(BYRegistrationService.RegistrationResult.REGISTERACCOUNTEXISTS,
                CloudTestSupport.register("anna@mail.example", "other12", false));

        loginService().login(BYRegistrationService.getUsername(), BYRegistrationService.getPassword(), true);

        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        assertEquals("anna@mail.example", user.getUsername());
        assertEquals("secret1", user.getPassword());
        assertEquals(String.valueOf(server.account("anna@mail.example").cloudId), user.getCloudId());
        assertEquals(1, user.getAcceptedLegalVersion());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        CloudTestSupport.register("ben@mail.example", "secret1", false);
        try {
            loginService().login("ben@mail.example", "wrong!", true);
            fail();
        } catch (BYUnauthorizedException expected) {
            // the sync service turns this into its login-failed message
        }
        assertEquals(null, MeltaVex2.dataManager().getUserDAO().loadUser());
    }

    @Test
    public void maintenanceModeRefusesRequests() throws Exception {
        BYRESTConnector connector = BYRESTConnector.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(PreCallServiceCheck.getInstance(connector).serverRequestGranted(RuntimeEnvironment.getApplication()));
        server.maintenance = true;
        assertFalse(PreCallServiceCheck.getInstance(connector).serverRequestGranted(RuntimeEnvironment.getApplication()));
        assertEquals(BYRegistrationService.RegistrationResult.MAINTANANCEMODE,
                CloudTestSupport.register("carl@mail.example", "secret1", false));
    }

    @Test
    public void newLegalTermsMustBeAcceptedBeforeLogin() throws Exception {
        CloudTestSupport.register("dora@mail.example", "secret1", false);
        server.currentLegalVersion = 2;
        try {
            loginService().login("dora@mail.example", "secret1", true);
            fail();
        } catch (BYAgbNotAcceptedException expected) {
            // the user is stored, so that the legal dialog can confirm for it
        }
        BYRESTConnector connector = BYRESTConnector.getInstance(RuntimeEnvironment.getApplication());
        connector.setDefaultUser(MeltaVex2.dataManager().getUserDAO().loadUser());
        connector.requestResourceFromUserService(com.google.gson.JsonObject.class, BYPaths.LEGAL_CONFIRMATION, "",
                false, "PUT", true);
        loginService().login("dora@mail.example", "secret1", true);
        assertEquals(2, MeltaVex2.dataManager().getUserDAO().loadUser().getAcceptedLegalVersion());
    }

    @Test
    public void anonymousAccountBecomesRegular() throws Exception {
        assertEquals(BYRegistrationService.RegistrationResult.REGISTERSUCCESS, CloudTestSupport.register(null, null, true));
        String anonymous = BYRegistrationService.getUsername();
        assertTrue(anonymous.endsWith("@user.cardapp.example"));
        loginService().login(anonymous, BYRegistrationService.getPassword(), true);
        assertTrue(MeltaVex2.dataManager().getUserDAO().loadUser().isAnonymous());

        AtomicReference<BYRegistrationService.RegistrationResult> result = new AtomicReference<>();
        BYRegistrationService service = new BYRegistrationService(RuntimeEnvironment.getApplication());
        service.renameUserAccount((r, message) -> result.set(r), "eva@mail.example", "secret1");
        assertEquals(BYRegistrationService.RegistrationResult.RENAMINGSUCCESS, CloudTestSupport.await(result));
        service.updateAfterSuccessfullyregistered();

        BYUser user = MeltaVex2.dataManager().getUserDAO().loadUser();
        assertEquals("eva@mail.example", user.getUsername());
        assertFalse(user.isAnonymous());
        loginService().login("eva@mail.example", "secret1", false);
        assertEquals(null, server.account(anonymous));
    }
}
