// Stand-in for the maker's AB-config SDK helper com.cpcphone.abtestcenter.b.a. Its a(String) does NOT decode
// anything (owner's rule on hidden strings): it hands its argument back.
package com.cpcphone.abtestcenter.b;

public class a {

    public static String a(String text) {
        return text;
    }
}
