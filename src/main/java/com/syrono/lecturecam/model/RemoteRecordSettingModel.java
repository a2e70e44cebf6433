/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.syrono.lecturecam.model;

public class RemoteRecordSettingModel {
}
