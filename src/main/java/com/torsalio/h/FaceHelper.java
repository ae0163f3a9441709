package com.torsalio.h;

/**
 * Kept by face views for the face work they share; it holds no state of its own.
 */
public class FaceHelper {
}
