package com.torsalio.g;

/**
 * The profile screen keeps a field of this type and calls nothing on it.
 */
public class ProfileHelper {
}
