#!/usr/bin/env python3
"""Stand-in for the app's web server (a PHP web app under .../hi_webadmin/index.php/web_app/ that
these machines cannot reach). It serves the endpoints that ApiInterface calls, each answer computed
from stubs/data.json, and appends each feedback to stubs/feedback.log.
Usage: python3 stubs/server.py <port>   (binds 127.0.0.1; the app's base URL is http://127.0.0.1:<port>/)"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json")) as f:
    DATA = json.load(f)
ENTRIES = {entry["id"]: entry for entry in DATA["locations"] + DATA["places"]}


def sub_menu(entry):
    if entry is None:
        return {"menu": [], "img": [], "icon": [], "navigate": []}
    return {
        "menu": [{"item": item} for item in DATA["location_menu"]] if entry.get("type") == "location" else [],
        "img": [{"url": entry["img"]}] if "img" in entry else [],
        "icon": [{"icon_url": entry["icon"]}] if "icon" in entry else [],
        "navigate": [{"lat": entry["lat"], "log": entry["log"]}] if "lat" in entry else [],
    }


def places(entry):
    return [{"id": place["id"], "name": place["name"], "icon": place.get("icon")}
            for place in (ENTRIES[i] for i in entry.get("places", []))]


BY_ID = {
    "get_sub_menu": sub_menu,
    "history_photo_new": lambda entry: entry.get("history", []),
    "get_palce_of_history": places,
    "get_transportation": lambda entry: entry.get("transport", []),
    "get_other_info": lambda entry: entry.get("other_info", []),
}


def feedback(query):
    fields = {key: query.get(key, [""])[0] for key in ("name", "contactno", "msg")}
    with open(os.path.join(HERE, "feedback.log"), "a") as log:
        log.write(json.dumps(fields) + "\n")
    return [{"validation": "true" if all(fields.values()) else "false"}]


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        # Any prefix before the endpoint is accepted, so the app's path under web_app/ works too.
        parts = url.path.strip("/").split("/")
        if parts[-1] == "get_loaction":
            body = [{key: entry[key] for key in ("id", "name", "type")} for entry in DATA["locations"]]
        elif parts[-1] == "feedback":
            body = feedback(parse_qs(url.query))
        elif len(parts) >= 2 and parts[-2] in BY_ID:
            entry = ENTRIES.get(parts[-1])
            body = BY_ID[parts[-2]](entry) if entry or parts[-2] == "get_sub_menu" else []
        else:
            self.send_error(404)
            return
        data = json.dumps(body).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
