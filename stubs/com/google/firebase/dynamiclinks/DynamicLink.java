// Stand-in for Firebase Dynamic Links' DynamicLink and its builders
// (com.google.firebase:firebase-dynamic-links).
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class DynamicLink {

    private final Uri uri;

    private DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static final class Builder {
        private final FirebaseDynamicLinks links;
        private Uri link;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;
        private SocialMetaTagParameters socialMetaTagParameters;

        Builder(FirebaseDynamicLinks links) {
            this.links = links;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix.replaceAll("/+$", "");
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters socialMetaTagParameters) {
            this.socialMetaTagParameters = socialMetaTagParameters;
            return this;
        }

        // <prefix>/?link=<deep link>&apn=<package>&st=<title>&sd=<description>
        public DynamicLink buildDynamicLink() {
            Uri.Builder builder = Uri.parse(domainUriPrefix + "/").buildUpon()
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                builder.appendQueryParameter("apn", androidParameters.packageName);
            }
            if (socialMetaTagParameters != null && socialMetaTagParameters.title != null) {
                builder.appendQueryParameter("st", socialMetaTagParameters.title);
            }
            if (socialMetaTagParameters != null && socialMetaTagParameters.description != null) {
                builder.appendQueryParameter("sd", socialMetaTagParameters.description);
            }
            return new DynamicLink(builder.build());
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            final Uri longLink = buildDynamicLink().getUri();
            // The short link is made in this process and resolves only through the same
            // FirebaseDynamicLinks instance; the real call asks Firebase's servers for it.
            final Uri shortLink = links.shorten(longLink, domainUriPrefix);
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }
            });
        }
    }

    public static final class AndroidParameters {
        final String packageName;

        private AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static final class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final String title;
        final String description;

        private SocialMetaTagParameters(String title, String description) {
            this.title = title;
            this.description = description;
        }

        public static final class Builder {
            private String title;
            private String description;

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(title, description);
            }
        }
    }
}
