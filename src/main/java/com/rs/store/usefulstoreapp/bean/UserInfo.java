/*
 * Declares UserInfo as an empty class with no fields or methods.
 */
package com.rs.store.usefulstoreapp.bean;

public class UserInfo {

}
