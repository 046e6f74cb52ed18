package ZenvaRo.CustomAccessible;

import com.sun.java.accessibility.util.Translator;

import java.awt.Component;

import javax.accessibility.Accessible;

public class CustomTranslator {
    /**
     * The component itself when it is Accessible, else the JDK translator's stand-in for it.
     */
    public static Accessible getAccessible(Component component) {
        return Translator.getAccessible(component);
    }
}
