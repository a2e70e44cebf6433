/*
 * Records one recording command's type and order, with requested, executed and completed strings
 * that stay null until set.
 */
package com.syrono.lecturecam.data;

public class RecSyncTimeData
{
   public enum Type
   {
      prepare, start, stop, pause, resume
   }

   public Type type;
   public String requested;
   public String executed;
   public String completed;
   public int order;

   public RecSyncTimeData()
   {
      requested = null;
      executed = null;
      completed = null;
   }
}
