/*
 * Stand-in for the LinkedIn Android SDK (com.linkedin.platform), which was never published to a
 * registry: the set of permissions a sign-in asks for.
 */
package com.linkedin.platform.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Scope {

    /**
     * Read access to the member's basic profile.
     */
    public static final String R_BASICPROFILE = "r_basicprofile";

    private final Set<String> permissions;

    private Scope(Set<String> permissions) {
        this.permissions = Collections.unmodifiableSet(permissions);
    }

    public static Scope build(String... permissions) {
        Set<String> set = new LinkedHashSet<>();
        if (permissions != null) {
            set.addAll(Arrays.asList(permissions));
        }
        set.remove(null);
        return new Scope(set);
    }

    /**
     * The permissions, space separated, e.g. "r_basicprofile".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String permission : permissions) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(permission);
        }
        return sb.toString();
    }
}
