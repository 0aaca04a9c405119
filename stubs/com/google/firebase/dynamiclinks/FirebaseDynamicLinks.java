// Stand-in for Firebase Dynamic Links (com.google.firebase:firebase-dynamic-links): builds long
// links and short links for them in this process, and reads the deep link back from an intent.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    // short link -> the long link it stands for
    private final Map<String, String> shortLinks = new HashMap<>();

    private FirebaseDynamicLinks() {
    }

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    // The deep link of the intent's dynamic link (long, or short and made here); else null.
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        // Reads only the intent's data; the real call can also recover a link clicked before
        // install.
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            String longLink;
            synchronized (shortLinks) {
                longLink = shortLinks.get(data.toString());
            }
            if (longLink != null) {
                data = Uri.parse(longLink);
            }
        }
        String link = data != null && data.isHierarchical() ? data.getQueryParameter("link") : null;
        return Tasks.forResult(link == null ? null : new PendingDynamicLinkData(Uri.parse(link)));
    }

    Uri shorten(Uri longLink, String domainUriPrefix) {
        String suffix = java.util.UUID.nameUUIDFromBytes(longLink.toString().getBytes())
                .toString().replace("-", "").substring(0, 17);
        Uri shortLink = Uri.parse(domainUriPrefix + "/" + suffix);
        synchronized (shortLinks) {
            // Mappings live only in memory, unlike the service's lasting short links.
            shortLinks.put(shortLink.toString(), longLink.toString());
        }
        return shortLink;
    }
}
