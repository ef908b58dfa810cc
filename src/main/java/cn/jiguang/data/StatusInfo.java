/*
 * Mutable holder for a set of collection and upload settings: five string switches default to
 * empty, and six integer intervals, limits and flags default to 0. Setters store values without
 * checks and getters return them unchanged. toString joins every field behind its own label from
 * the strings table, for logging.
 */
package cn.jiguang.data;

public final class StatusInfo {
   /**
    * String settings start as "" rather than null, so callers and toString see empty text until a
    * setter runs.
    */
   private String alpha = "";
   private String userCrashSwitch = "";
   private String userAnrSwitch = "";
   private String userJCollectSwitch = "";
   private String collectJCrash = "";
   /**
    * Integer settings start at 0, which cannot be told apart from an explicit 0 passed to a
    * setter.
    */
   private int dataUploadInterval = 0;
   private int userExtraInterval = 0;
   private int userDataStatus = 0;
   private int dataMaxCount = 0;
   private int dataExpireTime = 0;
   private int userOtherEntry = 0;
   /**
    * Eleven labels, each used exactly once by toString, one before each field.
    */
   private static final String[] strings;

   public final String getAlpha() {
      return this.alpha;
   }

   /**
    * No range check is made; zero or negative intervals are stored as given.
    */
   public final void setDataUploadInterval(int value) {
      this.dataUploadInterval = value;
   }

   public final void setAlpha(String value) {
      this.alpha = value;
   }

   public final String getUserCrashSwitch() {
      return this.userCrashSwitch;
   }

   public final void setUserExtraInterval(int value) {
      this.userExtraInterval = value;
   }

   public final void setUserCrashSwitch(String value) {
      this.userCrashSwitch = value;
   }

   public final String getUserAnrSwitch() {
      return this.userAnrSwitch;
   }

   public final void setUserDataStatus(int value) {
      this.userDataStatus = value;
   }

   public final void setUserAnrSwitch(String value) {
      this.userAnrSwitch = value;
   }

   public final String getUserJCollectSwitch() {
      return this.userJCollectSwitch;
   }

   public final void setDataMaxCount(int value) {
      this.dataMaxCount = value;
   }

   public final void setUserJCollectSwitch(String value) {
      this.userJCollectSwitch = value;
   }

   public final String getCollectJCrash() {
      return this.collectJCrash;
   }

   public final void setDataExpireTime(int value) {
      this.dataExpireTime = value;
   }

   public final void setCollectJCrash(String value) {
      this.collectJCrash = value;
   }

   public final int getDataUploadInterval() {
      return this.dataUploadInterval;
   }

   public final void setUserOtherEntry(int value) {
      this.userOtherEntry = value;
   }

   public final int getUserExtraInterval() {
      return this.userExtraInterval;
   }

   public final int getUserDataStatus() {
      return this.userDataStatus;
   }

   public final int getDataMaxCount() {
      return this.dataMaxCount;
   }

   public final int getDataExpireTime() {
      return this.dataExpireTime;
   }

   public final int getUserOtherEntry() {
      return this.userOtherEntry;
   }

   @Override
   public final String toString() {
      // Table indexes do not follow field order (alpha uses 6, userCrashSwitch 8, collectJCrash 2,
      // userOtherEntry 4), so a new field needs a new index chosen for its label. The trailing
      // append("") adds nothing.
      return new StringBuilder(strings[6])
              .append(this.alpha)
              .append(strings[8])
              .append(this.userCrashSwitch)
              .append(strings[5])
              .append(this.userAnrSwitch)
              .append(strings[7])
              .append(this.userJCollectSwitch)
              .append(strings[0])
              .append(this.collectJCrash)
              .append(strings[2])
              .append(this.dataUploadInterval)
              .append(strings[3])
              .append(this.userExtraInterval)
              .append(strings[1])
              .append(this.userDataStatus)
              .append(strings[10])
              .append(this.dataMaxCount)
              .append(strings[9])
              .append(this.dataExpireTime)
              .append(strings[4])
              .append(this.userOtherEntry)
              .append("")
              .toString();
   }

   static {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
      // Same per-entry decoding as the service classes, with its own key values.
      String[] decoded = new String[encoded.length];
      for(int index = 0; index < encoded.length; index++) {
         char[] chars = encoded[index].toCharArray();
         int pos = 0;
         do {
            int key;
            switch(pos % 5) {
            case 0:
               key = 32;
               break;
            case 1:
               key = 104;
               break;
            case 2:
               key = 14;
               break;
            case 3:
               key = 122;
               break;
            default:
               key = 5;
            }

            chars[pos] = (char)(chars[pos] ^ key);
            pos++;
         } while(pos < chars.length);

         decoded[index] = new String(chars).intern();
      }

      strings = decoded;
   }
}
