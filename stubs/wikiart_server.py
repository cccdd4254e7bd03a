#!/usr/bin/env python3
"""Stand-in for the WikiArt web API (a test double, not the real service).

Serves the paths the app calls under /en/api/2/ from the data in data.json beside
this file, computing each answer from the request: filtering, paging with tokens,
fromDate (epoch ms) and the old-id map. Every image URL is answered with the one
small image file image.png. Image URLs in the data are paths; they are given out
with this server's own root in front.

Usage: wikiart_server.py [PORT]   (0 or nothing = any free port; prints the root URL)
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 5

with open(os.path.join(HERE, "data.json"), encoding="utf-8") as fh:
    DATA = json.load(fh)
with open(os.path.join(HERE, "image.png"), "rb") as fh:
    IMAGE = fh.read()

LITE_PAINTING_FIELDS = ("id", "title", "artistId", "artistName", "completitionYear", "image", "width", "height")


class Handler(BaseHTTPRequestHandler):
    def root(self):
        return "http://%s:%d" % self.server.server_address[:2]

    def absolute(self, path):
        return self.root() + path

    def painting(self, p, details):
        fields = p.keys() if details else LITE_PAINTING_FIELDS
        out = {k: p[k] for k in fields if k in p and k != "views"}
        out["image"] = self.absolute(p["image"])
        return out

    def artist(self, a):
        out = {k: v for k, v in a.items() if k != "updated"}
        out["image"] = self.absolute(a["image"])
        return out

    def send_json(self, value, status=200):
        body = json.dumps(value).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def paged(self, items, query):
        token = query.get("paginationToken", [""])[0]
        start = int(token) if token.isdigit() else 0
        end = start + PAGE_SIZE
        more = end < len(items)
        self.send_json({"data": items[start:end], "hasMore": more, "paginationToken": str(end) if more else ""})

    def log_message(self, fmt, *args):
        pass

    def do_GET(self):
        url = urlparse(self.path)
        query = parse_qs(url.query)
        path = url.path
        if path.endswith(".jpg") or "/images/" in path:
            self.send_response(200)
            self.send_header("Content-Type", "image/png")
            self.send_header("Content-Length", str(len(IMAGE)))
            self.end_headers()
            self.wfile.write(IMAGE)
            return
        if not path.startswith("/en/api/2/"):
            self.send_json({"error": "not found"}, 404)
            return
        name = path[len("/en/api/2/"):]
        paintings = DATA["paintings"]
        since = int(query.get("fromDate", ["0"])[0] or 0)

        if name == "MostViewedPaintings":
            ranked = sorted(paintings, key=lambda p: -p["views"])
            self.paged([self.painting(p, False) for p in ranked], query)
        elif name == "PaintingSearch":
            term = query.get("term", [""])[0].lower()
            found = [p for p in paintings if term and (term in p["title"].lower() or term in p["artistName"].lower())]
            self.paged([self.painting(p, False) for p in found], query)
        elif name == "PaintingsByArtist":
            artist_id = query.get("id", [""])[0]
            self.paged([self.painting(p, False) for p in paintings if p["artistId"] == artist_id], query)
        elif name == "Painting":
            painting_id = query.get("id", [""])[0]
            match = [p for p in paintings if p["id"] == painting_id]
            if match:
                self.send_json(self.painting(match[0], True))
            else:
                self.send_json({"error": "no such painting"}, 404)
        elif name == "UpdatedArtists":
            self.paged([self.artist(a) for a in DATA["artists"] if a["updated"] >= since], query)
        elif name == "DeletedArtists":
            self.paged([d["id"] for d in DATA["deletedArtists"] if d["deleted"] >= since], query)
        elif name == "UpdatedDictionaries":
            self.paged([{k: v for k, v in d.items() if k != "updated"}
                        for d in DATA["dictionaries"] if d["updated"] >= since], query)
        elif name == "DeletedDictionaries":
            self.paged([d["id"] for d in DATA["deletedDictionaries"] if d["deleted"] >= since], query)
        else:
            self.send_json({"error": "unknown call"}, 404)

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        try:
            request = json.loads(self.rfile.read(length) or b"{}")
        except ValueError:
            self.send_json({"error": "bad request"}, 400)
            return
        if urlparse(self.path).path != "/en/api/2/MapOldId":
            self.send_json({"error": "unknown call"}, 404)
            return
        by_id = {p["id"]: p for p in DATA["paintings"]}
        answer = []
        for old_id in request.get("oldIds", []):
            new_id = DATA["oldIds"].get(str(old_id))
            if new_id in by_id:
                answer.append({"oldId": old_id, "painting": self.painting(by_id[new_id], False)})
        self.send_json(answer)


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("http://127.0.0.1:%d" % server.server_address[1], flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
