#!/usr/bin/env python3
"""Stand-in for the hosts the app calls and that can't be had here: Instagram's web pages, JSON
endpoints and media (www.instagram.com, instagram.com, i.instagram.com), the games catalogue
(pub.gamezop.com), the hashtag service (app.api.ApiClient's host) and Firebase Storage download
URLs (firebasestorage.googleapis.com). Only the requests and fields the app's own code sends and
reads are answered, each computed from the store folder read at start (see store/).

    python3 server.py STORE --cert CERT --key KEY [--ip 127.0.0.1] [--port 443] [--parent PID]

HTTPS on ip:port. With --parent the server exits when that process (the build) has ended.
"""
import argparse, html, json, os, re, ssl, threading, time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit

MEDIA_BASE = "https://www.instagram.com/media/"
TYPES = {"image": "GraphImage", "video": "GraphVideo", "carousel": "GraphSidecar",
         "reel": "GraphVideo", "igtv": "GraphVideo"}


class Store:
    def __init__(self, root):
        self.root = root
        self.accounts = self.load("accounts.json")
        self.sessions = self.load("sessions.json")
        self.games = self.load("games.json")
        self.by_name = {a["username"]: a for a in self.accounts}
        self.by_id = {a["id"]: a for a in self.accounts}
        self.posts = {p["shortcode"]: (a, p) for a in self.accounts for p in a["posts"]}

    def load(self, name):
        with open(os.path.join(self.root, name), encoding="utf-8") as f:
            return json.load(f)

    def file(self, folder, name):
        path = os.path.join(self.root, folder, os.path.basename(name))
        return path if name and os.path.isfile(path) else None


def media_url(name):
    return MEDIA_BASE + quote(name)


def is_video(name):
    return name.endswith(".mp4")


def shortcode_media(account, post):
    """graphql.shortcode_media of a post, as R1's page and R2's JSON carry it."""
    def resources(name):
        return [{"src": media_url(name), "config_width": 640, "config_height": 640}]
    first = post["media"][0]
    media = {"__typename": TYPES[post["type"]], "shortcode": post["shortcode"],
             "display_url": media_url(post.get("cover", first)), "is_video": is_video(first),
             "display_resources": resources(post.get("cover", first)),
             "owner": {"id": account["id"], "username": account["username"],
                       "profile_pic_url": media_url(account["picture"])},
             "edge_media_to_caption": {"edges": [{"node": {"text": post["caption"]}}] if post["caption"] else []}}
    if media["is_video"]:
        media["video_url"] = media_url(first)
    if post["type"] == "carousel":
        media["is_video"] = False
        media["edge_sidecar_to_children"] = {"edges": [
            {"node": dict({"is_video": True, "video_url": media_url(m)} if is_video(m) else
                          {"is_video": False, "display_resources": resources(m)})} for m in post["media"]]}
    if post["type"] in ("igtv", "reel"):
        media["product_type"] = "igtv" if post["type"] == "igtv" else "clips"
    return media


def story_items(account, now):
    items = []
    for s in account["stories"]:
        taken = int(now - s["hours_ago"] * 3600)
        item = {"id": s["id"], "__typename": "GraphStoryVideo" if is_video(s["media"]) else "GraphStoryImage",
                "is_video": is_video(s["media"]), "taken_at_timestamp": taken,
                "expiring_at_timestamp": taken + 86400,
                "display_url": media_url(s.get("cover", s["media"])),
                "display_resources": [{"src": media_url(s.get("cover", s["media"])),
                                       "config_width": 640, "config_height": 1136}]}
        if item["is_video"]:
            item["video_resources"] = [{"src": media_url(s["media"]), "config_width": 640,
                                        "config_height": 1136, "mime_type": "video/mp4", "profile": "BASELINE"}]
        items.append(item)
    return items


def feed_item(post):
    first = post["media"][0]
    item = {"id": post["shortcode"], "code": post["shortcode"],
            "image_versions2": {"candidates": [{"url": media_url(post.get("cover", first))}]}}
    if is_video(first):
        item["video_versions"] = [{"url": media_url(first)}]
    return item


def summary(account):
    return {"id": account["id"], "username": account["username"],
            "profile_pic_url": media_url(account["picture"])}


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    store = None
    page_size = 3

    def log_message(self, fmt, *args):
        print("%s %s" % (self.address_string(), fmt % args), flush=True)

    # --- plumbing ---------------------------------------------------------------------------
    def send(self, code, body, ctype="application/json; charset=utf-8", headers=()):
        data = body if isinstance(body, bytes) else (
            json.dumps(body) if not isinstance(body, str) else body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        for k, v in headers:
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(data)

    def send_file(self, path):
        if path is None:
            return self.send(404, {"error": "not found"})
        with open(path, "rb") as f:
            data = f.read()
        ctype = "video/mp4" if path.endswith(".mp4") else "image/jpeg" if re.search(r"\.jpe?g$", path) \
            else "application/octet-stream"
        self.send(200, data, ctype)

    def viewer(self):
        """The logged-in account of the request's Cookie, or None."""
        m = re.search(r"(?:^|;)\s*sessionid=([^;]+)", self.headers.get("Cookie", ""))
        account_id = self.store.sessions.get(unquote(m.group(1)).strip()) if m else None
        return self.store.by_id.get(account_id)

    def login_required(self):
        return self.send(403, {"message": "login_required", "status": "fail"})

    def form(self):
        length = int(self.headers.get("Content-Length") or 0)
        return {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}

    # --- routes -------------------------------------------------------------------------------
    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        url = urlsplit(self.path)
        path, query = url.path, {k: v[0] for k, v in parse_qs(url.query).items()}
        routes = [
            (r"/media/(.+)", lambda m: self.send_file(self.store.file("media", unquote(m[1])))),
            (r"/v3/games", lambda m: self.games(query)),
            (r"/v0/b/[^/]+/o/(.+)", lambda m: self.send_file(self.store.file("storage", unquote(m[1])))),
            (r"/accounts/login/?", lambda m: self.login_page()),
            (r"/graphql/query/?", lambda m: self.graphql(query)),
            (r"/web/search/topsearch/?", lambda m: self.search(query)),
            (r"/api/v1/highlights/(\d+)/highlights_tray/", lambda m: self.highlights(m[1])),
            (r"/api/v1/feed/user/(\d+)/reel_media/", lambda m: self.reel_user(m[1])),
            (r"/api/v1/feed/user/(\d+)/", lambda m: self.user_feed(m[1], query)),
            (r"/api/v1/feed/reels_media/", lambda m: self.highlight_media(query.get("user_ids", ""))),
            (r"/(?:p|reel|tv)/([^/]+)/?", lambda m: self.post(m[1], "__a" in query)),
            (r"/stories/([^/]+)/(\d+)/?", lambda m: self.story_page(m[1])),
            (r"/([^/]+)/?", lambda m: self.profile(m[1]) if "__a" in query else self.send(404, "")),
        ]
        for pattern, action in routes:
            m = re.fullmatch(pattern, path)
            if m:
                return action(m)
        self.send(404, {"error": "not found"})

    def do_POST(self):
        path = urlsplit(self.path).path
        if path.rstrip("/") == "/hashtags":
            return self.hashtags(self.form())
        if path.rstrip("/") == "/accounts/login":
            return self.login(self.form())
        self.send(404, {"error": "not found"})

    # --- Instagram ----------------------------------------------------------------------------
    def page(self, entry_data):
        shared = json.dumps({"entry_data": entry_data})
        return self.send(200, "<!DOCTYPE html><html><head><title>Instagram</title></head><body>"
                              '<script type="text/javascript">window._sharedData = %s;</script>'
                              "</body></html>" % shared, "text/html; charset=utf-8")

    def can_see(self, account, viewer):
        return not account.get("private") or (viewer is not None and (
            viewer is account or account["username"] in viewer["follows"]))

    def post(self, shortcode, as_json):
        """R1 (a post's page, public posts only) and R2 (?__a=1, logged in)."""
        found = self.store.posts.get(shortcode)
        if found is None:
            return self.send(404, {"error": "not found"} if as_json else "", "text/html" if not as_json else
                             "application/json; charset=utf-8")
        account, post = found
        if as_json:
            viewer = self.viewer()
            if viewer is None:
                return self.login_required()
            if not self.can_see(account, viewer):
                return self.send(200, {})
            return self.send(200, {"graphql": {"shortcode_media": shortcode_media(account, post)}})
        if not self.can_see(account, None):
            return self.page({"LoginAndSignupPage": [{}]})
        return self.page({"PostPage": [{"graphql": {"shortcode_media": shortcode_media(account, post)}}]})

    def story_page(self, username):
        account = self.store.by_name.get(username)
        if account is None:
            return self.send(404, "", "text/html")
        return self.page({"StoriesPage": [{"user": {"id": account["id"], "username": username}}]})

    def graphql(self, query):
        viewer = self.viewer()
        if viewer is None:
            return self.login_required()
        variables = json.loads(query.get("variables", "{}"))
        if "reel_ids" in variables:  # R3: the story reels of the given users
            now = time.time()
            reels = []
            for uid in variables["reel_ids"]:
                account = self.store.by_id.get(str(uid))
                if account and account["stories"] and self.can_see(account, viewer):
                    reels.append({"__typename": "GraphReel", "id": account["id"], "owner": summary(account),
                                  "user": summary(account), "items": story_items(account, now)})
            return self.send(200, {"data": {"reels_media": reels}, "status": "ok"})
        if variables.get("only_stories"):  # R4: the tray of followed accounts that have stories
            edges = [{"node": {"id": a["id"], "user": summary(a)}}
                     for a in (self.store.by_name.get(n) for n in viewer["follows"]) if a and a["stories"]]
            return self.send(200, {"data": {"user": {"feed_reels_tray": {
                "edge_reels_tray_to_reel": {"edges": edges}}}}, "status": "ok"})
        return self.send(400, {"message": "unknown query", "status": "fail"})

    def search(self, query):
        """R5: accounts whose username or full name holds the text."""
        if self.viewer() is None:
            return self.login_required()
        text = query.get("query", "").strip().lower()
        users = [a for a in self.store.accounts if text and (text in a["username"].lower() or
                                                             text in a["full_name"].lower())]
        return self.send(200, {"users": [{"position": i, "user": {
            "pk": a["id"], "username": a["username"], "full_name": a["full_name"],
            "profile_pic_url": media_url(a["picture"]), "is_private": bool(a.get("private"))}}
            for i, a in enumerate(users)], "has_more": False, "status": "ok"})

    def profile(self, username):
        """R6: a profile's header."""
        if self.viewer() is None:
            return self.login_required()
        a = self.store.by_name.get(username)
        if a is None:
            return self.send(404, {"error": "not found"})
        return self.send(200, {"graphql": {"user": {
            "id": a["id"], "username": a["username"], "full_name": a["full_name"],
            "profile_pic_url_hd": media_url(a["picture"]), "biography": a["biography"],
            "external_url": a.get("external_url"), "edge_followed_by": {"count": a["followers"]},
            "edge_follow": {"count": a["following"]},
            "edge_owner_to_timeline_media": {"count": len(a["posts"])}}}})

    def highlights(self, uid):
        """R7: a profile's highlights tray."""
        viewer, a = self.viewer(), self.store.by_id.get(uid)
        if viewer is None:
            return self.login_required()
        tray = [{"id": "highlight:" + h["id"], "title": h["title"], "cover_media": {
            "cropped_image_version": {"url": media_url(h["cover"])}}}
            for h in (a["highlights"] if a and self.can_see(a, viewer) else [])]
        return self.send(200, {"tray": tray, "status": "ok"})

    def user_feed(self, uid, query):
        """R8: a profile's posts, newest first, a page at a time; max_id is the last id seen."""
        viewer, a = self.viewer(), self.store.by_id.get(uid)
        if viewer is None:
            return self.login_required()
        if a is None:
            return self.send(404, {"message": "user not found", "status": "fail"})
        posts = list(reversed(a["posts"])) if self.can_see(a, viewer) else []
        codes = [p["shortcode"] for p in posts]
        start = codes.index(query["max_id"]) + 1 if query.get("max_id") in codes else 0
        page = posts[start:start + self.page_size]
        more = start + self.page_size < len(posts)
        body = {"items": [feed_item(p) for p in page], "more_available": more, "status": "ok"}
        if more:
            body["next_max_id"] = page[-1]["shortcode"]
        return self.send(200, body)

    def highlight_media(self, reel_id):
        """R9: one highlight's items under its own id."""
        if self.viewer() is None:
            return self.login_required()
        for a in self.store.accounts:
            for h in a["highlights"]:
                if "highlight:" + h["id"] == reel_id:
                    items = [{"video_versions": [{"url": media_url(m)}]} if is_video(m) else
                             {"image_versions2": {"candidates": [{"url": media_url(m)}]}} for m in h["media"]]
                    return self.send(200, {"reels": {reel_id: {"id": reel_id, "items": items}}, "status": "ok"})
        return self.send(200, {"reels": {}, "status": "ok"})

    def reel_user(self, uid):
        """R10: the account behind a user id."""
        if self.viewer() is None:
            return self.login_required()
        a = self.store.by_id.get(uid)
        if a is None:
            return self.send(404, {"message": "user not found", "status": "fail"})
        return self.send(200, {"user": {"pk": a["id"], "username": a["username"], "full_name": a["full_name"]},
                               "status": "ok"})

    def login_page(self, error=""):
        """R11: the page the login web view opens."""
        return self.send(200, "<!DOCTYPE html><html><body><h1>Instagram</h1><p>%s</p>"
                              '<form method="post" action="/accounts/login/">'
                              '<input name="username" placeholder="Username">'
                              '<input name="password" type="password" placeholder="Password">'
                              '<button type="submit">Log in</button></form></body></html>' % html.escape(error),
                         "text/html; charset=utf-8")

    def login(self, form):
        for sessionid, account_id in self.store.sessions.items():
            a = self.store.by_id.get(account_id)
            if a and a["username"] == form.get("username") and a.get("password") == form.get("password"):
                cookie = "; Domain=.instagram.com; Path=/; Secure"
                return self.send(302, "", "text/html", [("Location", "/"),
                                                        ("Set-Cookie", "sessionid=" + sessionid + cookie),
                                                        ("Set-Cookie", "ds_user_id=" + a["id"] + cookie)])
        return self.login_page("Sorry, your password was incorrect.")

    # --- the other hosts ----------------------------------------------------------------------
    def games(self, query):
        publisher = self.store.games.get(query.get("id", ""))
        if publisher is None:
            return self.send(404, {"error": "unknown property"})
        return self.send(200, publisher)

    def hashtags(self, form):
        """The hashtag service: tags from the words of the text, or of the image's file name."""
        if not form.get("client_id"):
            return self.send(401, {"error": "client_id required"})
        if "text" in form:
            source = form["text"]
        elif "image" in form:
            source = os.path.splitext(unquote(os.path.basename(urlsplit(form["image"]).path)))[0]
        else:
            return self.send(400, {"error": "text or image required"})
        tags = []
        for word in re.findall(r"[^\W_]+", source.lower()):
            if len(word) > 2 and word not in tags:
                tags.append(word)
        return self.send(200, {"data": [{"hashtag": t} for t in tags]})


def main():
    ap = argparse.ArgumentParser()
    ap.add_argument("store")
    ap.add_argument("--cert", required=True)
    ap.add_argument("--key", required=True)
    ap.add_argument("--ip", default="127.0.0.1")
    ap.add_argument("--port", type=int, default=443)
    ap.add_argument("--parent", type=int)
    args = ap.parse_args()
    Handler.store = Store(args.store)
    server = ThreadingHTTPServer((args.ip, args.port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(args.cert, args.key)
    server.socket = context.wrap_socket(server.socket, server_side=True, do_handshake_on_connect=False)
    if args.parent:
        def watch():
            while True:
                time.sleep(1)
                try:
                    os.kill(args.parent, 0)
                except OSError:
                    os._exit(0)
        threading.Thread(target=watch, daemon=True).start()
    print("listening on %s:%d, store %s" % (args.ip, args.port, args.store), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
