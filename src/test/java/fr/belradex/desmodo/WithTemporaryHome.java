package fr.belradex.desmodo;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base of the tests that build a DesmodoConf: user.home points at a fresh temporary folder for
 * each test, so that the conf reads and writes its .desmodo folder there and not in the real
 * home, which is put back afterwards. JUnit runs these methods before the subclass's set-up and
 * after its clean-up.
 */
public abstract class WithTemporaryHome {

    @TempDir
    protected Path home;
    private String savedHome;

    @BeforeEach
    protected void useTemporaryHome() {
        savedHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    protected void restoreHome() {
        System.setProperty("user.home", savedHome);
    }

}
