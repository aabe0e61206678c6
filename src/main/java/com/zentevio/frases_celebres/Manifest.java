/*
 * Holds one permission name as a string constant in a nested class.
 */
package com.zentevio.frases_celebres;

public final class Manifest {


    public static final class permission {

        public static final String C2D_MESSAGE = "com.zentevio.frases_celebres.permission.C2D_MESSAGE";
    }

}
