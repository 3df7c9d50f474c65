/* Stand-in for Google Play services' App Indexing Thing (not served by Maven Central): without Play services
   nothing is indexed, so a thing holds nothing. */
package com.google.android.gms.appindexing;

import android.net.Uri;

public class Thing {

    public static class Builder {
        public Builder setName(String name) {
            return this;
        }

        public Builder setUrl(Uri url) {
            return this;
        }

        public Thing build() {
            return new Thing();
        }
    }
}
