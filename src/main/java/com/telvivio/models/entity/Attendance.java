package com.telvivio.models.entity;

import java.io.Serializable;

/**
 * Gson model of one entry of a student's "Attendances". No screen reads the entries yet, so the
 * class maps no keys; it exists so a Student, and the list it keeps, parses and serializes.
 */
public class Attendance implements Serializable {
}
