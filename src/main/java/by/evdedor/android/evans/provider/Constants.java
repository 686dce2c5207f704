/*
 * Holds a single public string constant, readable without creating an instance.
 */
package by.evdedor.android.evans.provider;

public class Constants {
    public static final String UA = "UA-00000000-0";
}
