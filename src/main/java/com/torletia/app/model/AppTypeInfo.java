/*
 * Holds one feedback type and its list of selectable issue types, shaped like the JSON sample in
 * the field comment. The nested ValueDTO carries each item's selected flag, numeric id and display
 * name.
 */
package com.torletia.app.model;

import java.util.List;

public class AppTypeInfo {

   /**
    * feedbackType : problem
    * value : [{"isSelected":false,"issueTypeID":3,"issueTypeName":"BUG录入"},{"isSelected":false,"issueTypeID":4,"issueTypeName":"功能开发"},{"isSelected":false,"issueTypeID":5,"issueTypeName":"UI开发"},{"isSelected":false,"issueTypeID":6,"issueTypeName":"文档制作"}]
    */

   private String feedbackType;
   private List<ValueDTO> value;

   public String getFeedbackType() {
      return feedbackType;
   }

   public void setFeedbackType(String feedbackType) {
      this.feedbackType = feedbackType;
   }

   public List<ValueDTO> getValue() {
      return value;
   }

   /**
    * Stores the given list itself, so edits through getValue or by the caller are shared.
    */
   public void setValue(List<ValueDTO> value) {
      this.value = value;
   }

   public static class ValueDTO {
      /**
       * isSelected : false
       * issueTypeID : 3
       * issueTypeName : BUG录入
       */

      private boolean isSelected;
      private int issueTypeID;
      private String issueTypeName;

      /**
       * JavaBean boolean pair isSelected/setSelected, while the field keeps the "is" prefix, the
       * same as the key in the sample.
       */
      public boolean isSelected() {
         return isSelected;
      }

      public void setSelected(boolean selected) {
         isSelected = selected;
      }

      public int getIssueTypeID() {
         return issueTypeID;
      }

      public void setIssueTypeID(int issueTypeID) {
         this.issueTypeID = issueTypeID;
      }

      public String getIssueTypeName() {
         return issueTypeName;
      }

      public void setIssueTypeName(String issueTypeName) {
         this.issueTypeName = issueTypeName;
      }
   }
}
