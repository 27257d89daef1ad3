#!/usr/bin/env python3
"""Stand-in for the app's API server (stubs/): answers NetworkClient's form posts on loopback from a
JSON data file: {"cameras": [...], "images": {camera id: base64 PNG}, "events": [...],
"notifications": [...]}.

Usage: python3 stubs/server/api_server.py PORT DATA_FILE"""
import json
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs


def answer(data, params):
    """The answer to a call, or None for a call this server doesn't know."""
    method = params.get("method")
    if method == "getActiveImage":
        return {params.get("resName", "res"): {"data": data["cameras"]}}
    if method == "getCameraImage" and params.get("cam_id") in data["images"]:
        return {"data": data["images"][params["cam_id"]]}
    if method == "getEvents":
        return {"data": data["events"]}
    if method == "getNotifications":
        return {"data": data["notifications"]}
    return None


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
        params = {key: values[0] for key, values in parse_qs(body).items()}
        with open(sys.argv[2], encoding="utf-8") as file:
            result = answer(json.load(file), params)
        status = 200 if result is not None else 400
        payload = json.dumps(result if result is not None else {"error": "unknown call"}).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("API server stand-in on port", server.server_port, flush=True)
    server.serve_forever()
