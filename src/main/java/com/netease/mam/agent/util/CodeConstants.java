/*
 * Six one-letter string codes, each equal to the letter at the end of its name.
 */
package com.netease.mam.agent.util;

public interface CodeConstants {
    String CODE_H = "H";
    String CODE_I = "I";
    String CODE_D = "D";
    String CODE_L = "L";
    String CODE_A = "A";
    String CODE_C = "C";
}
