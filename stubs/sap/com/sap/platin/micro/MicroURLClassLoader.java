// Stand-in for SAP GUI for Java's class loader (a host program that can't be had here): the bridge
// finds SAP's classes through the thread context class loader of this class.
package com.sap.platin.micro;

import java.net.URL;
import java.net.URLClassLoader;

public class MicroURLClassLoader extends URLClassLoader {
    public MicroURLClassLoader(ClassLoader parent) {
        super(new URL[0], parent);
    }
}
