/*
 * Holds an author's name and email, both starting as empty strings.
 */
package com.syrono.lecturecam.data.contentsdata;

public class AuthorData
{
   public String name = new String();
   public String email = new String();
}
