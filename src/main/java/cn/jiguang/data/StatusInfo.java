package cn.jiguang.data;

public final class StatusInfo {
   private String alpha = "";
   private String beta = "";
   private String gamma = "";
   private String delta = "";
   private String epsilon = "";
   private int retryCount = 0;
   private int errorCode = 0;
   private int state = 0;
   private int batchSize = 0;
   private int timeout = 0;
   private int maxRetries = 0;
   private static final String[] strings;

   public final String getAlpha() {
      return this.alpha;
   }

   public final void setRetryCount(int value) {
      this.retryCount = value;
   }

   public final void setAlpha(String value) {
      this.alpha = value;
   }

   public final String getBeta() {
      return this.beta;
   }

   public final void setErrorCode(int value) {
      this.errorCode = value;
   }

   public final void setBeta(String value) {
      this.beta = value;
   }

   public final String getGamma() {
      return this.gamma;
   }

   public final void setState(int value) {
      this.state = value;
   }

   public final void setGamma(String value) {
      this.gamma = value;
   }

   public final String getDelta() {
      return this.delta;
   }

   public final void setBatchSize(int value) {
      this.batchSize = value;
   }

   public final void setDelta(String value) {
      this.delta = value;
   }

   public final String getEpsilon() {
      return this.epsilon;
   }

   public final void setTimeout(int value) {
      this.timeout = value;
   }

   public final void setEpsilon(String value) {
      this.epsilon = value;
   }

   public final int getRetryCount() {
      return this.retryCount;
   }

   public final void setMaxRetries(int value) {
      this.maxRetries = value;
   }

   public final int getErrorCode() {
      return this.errorCode;
   }

   public final int getState() {
      return this.state;
   }

   public final int getBatchSize() {
      return this.batchSize;
   }

   public final int getTimeout() {
      return this.timeout;
   }

   public final int getMaxRetries() {
      return this.maxRetries;
   }

   @Override
   public final String toString() {
      return new StringBuilder(strings[6])
              .append(this.alpha)
              .append(strings[8])
              .append(this.beta)
              .append(strings[5])
              .append(this.gamma)
              .append(strings[7])
              .append(this.delta)
              .append(strings[0])
              .append(this.epsilon)
              .append(strings[2])
              .append(this.retryCount)
              .append(strings[3])
              .append(this.errorCode)
              .append(strings[1])
              .append(this.state)
              .append(strings[10])
              .append(this.batchSize)
              .append(strings[9])
              .append(this.timeout)
              .append(strings[4])
              .append(this.maxRetries)
              .append("")
              .toString();
   }

   static {
      // each entry is XOR-decoded with a repeating five-value key
      String[] encoded = {"", "", "", "", "", "", "", "", "", "", ""};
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
