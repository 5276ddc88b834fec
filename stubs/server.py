#!/usr/bin/env python3
"""Stand-in for the quiz app's backend (the server that data/api/ApiService.kt calls).

Own code, for local runs only: it is not the real backend and holds everything in memory.
Every answer is computed from stubs/people.json and the request; images are generated PNGs.

Usage: python3 stubs/server.py [PORT]   (binds 127.0.0.1; PORT 0 or none = any free port)
First stdout line: "listening on http://127.0.0.1:<port>", then one log line per request.
"""
import datetime
import json
import os
import random
import struct
import sys
import threading
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "people.json"),
                      encoding="utf-8"))
PEOPLE = sorted(DATA["people"], key=lambda p: p["id"])      # fixed order for levels
BY_ID = {p["id"]: p for p in PEOPLE}
CATEGORIES = {c["categoryID"]: c for c in DATA["categories"]}
PAGE_SIZE = 20
SEEDS = random.Random(os.environ.get("STUB_SEED"))  # set STUB_SEED to repeat a run's quizzes
LEVEL_COUNT = (len(PEOPLE) + PAGE_SIZE - 1) // PAGE_SIZE

# In-memory state, shared between request threads.
LOCK = threading.Lock()
EVENTS, FEEDBACK, REPORTS = [], [], []
ACCURACY = {}          # questionID -> [right, wrong]
COMPLETIONS = {}       # level -> completions
COUNTS = {"accuracy": 0, "completions": 0, "level-data": 0}
PNG_CACHE = {}
POST_PATHS = {"/api/v2/event-tracking/store-event", "/api/v1/common-ops/user-feedback",
              "/api/v1/image-content-ops/store-accuracy", "/api/v1/image-content-ops/report-content",
              "/api/v1/apps-ops/level-completion", "/api/v1/apps-ops/level-data"}


class BadRequest(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


def log(line):
    with LOCK:
        print(line, flush=True)


# ---------- images ----------

def make_png(name, size=128):
    """A light background with one solid shape (square for category covers, circle for people)."""
    h = zlib.crc32(name.encode())
    color = bytes((40 + (h & 0xFF) % 170, 40 + (h >> 8 & 0xFF) % 170, 40 + (h >> 16 & 0xFF) % 170))
    bg, c, r = bytes((242, 240, 235)), size / 2, size * 0.38
    square = name.startswith("cat-")
    rows = []
    for y in range(size):
        row = bytearray(b"\x00")                     # filter type 0 for each scanline
        for x in range(size):
            dx, dy = x + 0.5 - c, y + 0.5 - c
            inside = max(abs(dx), abs(dy)) <= r if square else dx * dx + dy * dy <= r * r
            row += color if inside else bg
        rows.append(bytes(row))

    def chunk(tag, data):
        return struct.pack(">I", len(data)) + tag + data + struct.pack(">I", zlib.crc32(tag + data))

    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))


# ---------- questions ----------

def others(person, n, rng, same_category=True):
    """n other people, same category first (if asked), in random order."""
    same = [p for p in PEOPLE if p is not person and p["category"] == person["category"]]
    rest = [p for p in PEOPLE if p is not person and p["category"] != person["category"]]
    if not same_category:
        same, rest = [], same + rest
    rng.shuffle(same)
    rng.shuffle(rest)
    return (same + rest)[:n]


def shuffled(items, rng):
    items = list(items)
    rng.shuffle(items)
    return items


def who_is_this(p, img, rng, same_category=True):
    names = [p["name"]] + [o["name"] for o in others(p, 3, rng, same_category)]
    return {"_id": p["id"], "question": "Who is this?", "imageURL": img(p["id"]),
            "options": shuffled(names, rng), "answer": p["name"], "explanation": p["description"]}


def true_false(p, img, rng):
    shown = p if rng.random() < 0.5 else others(p, 1, rng)[0]
    truth = shown is p
    return {"_id": p["id"], "question": "Is this %s?" % shown["name"], "imageURL": img(p["id"]),
            "options": ["True", "False"], "answer": "True" if truth else "False",
            "explanation": "This is %s. %s" % (p["name"], p["description"])}


def pick_image(p, img, rng, n):
    urls = [img(p["id"])] + [img(o["id"]) for o in others(p, n - 1, rng)]
    return {"_id": p["id"], "question": "Which one is %s?" % p["name"], "imageURL": img(p["id"]),
            "options": shuffled(urls, rng), "answer": img(p["id"]), "explanation": p["description"]}


# ---------- request checks ----------

def category_of(query):
    cat = query.get("type", "").strip()
    if not cat:
        raise BadRequest(400, "missing query parameter: type")
    if cat not in CATEGORIES:
        raise BadRequest(404, "unknown category: %s" % cat)
    return [p for p in PEOPLE if p["category"] == cat]


def need(body, **fields):
    """Check that body has each field with the given type (int excludes bool)."""
    for name, kind in fields.items():
        value = body.get(name)
        if value is None:
            raise BadRequest(400, "missing field: %s" % name)
        if not isinstance(value, kind) or (kind is int and isinstance(value, bool)):
            raise BadRequest(400, "field %s must be %s" % (name, kind.__name__))
    return [body[name] for name in fields]


def ok(message, **extra):
    return dict(status=200, message=message, **extra)


# ---------- handlers ----------

def get_routes(path, q, img):
    if path == "/api/v1/apps-ops/dashboard-data/guess-the-personality-v2":
        with LOCK:
            daily = DATA["dailyQuizSubmissions"] + sum(1 for e in EVENTS if e.get("event") == "daily_quiz")
        cats = [{"categoryID": cid, "name": c["name"], "description": c.get("description", ""),
                 "imageURL": img("cat-" + cid), "count": sum(p["category"] == cid for p in PEOPLE)}
                for cid, c in CATEGORIES.items()]
        return ok("dashboard data", data={"levelCount": LEVEL_COUNT, "dailyQuizSubmissionCount": daily,
                                          "thresholdVersion": DATA["thresholdVersion"],
                                          "imageContents": cats}), "categories: %d" % len(cats)
    quiz = {"/api/v1/apps-ops/generate-quiz-by-type": lambda p, r: who_is_this(p, img, r),
            "/api/v1/apps-ops/generate-true-false-quiz": lambda p, r: true_false(p, img, r),
            "/api/v1/apps-ops/generate-image-quiz-by-type": lambda p, r: pick_image(p, img, r, 4),
            "/api/v1/apps-ops/generate-six-image-quiz-by-type": lambda p, r: pick_image(p, img, r, 6)}
    if path in quiz:
        people, rng = category_of(q), random.Random(SEEDS.random())
        items = [quiz[path](p, rng) for p in shuffled(people, rng)]
        return ok("quiz for %s" % q["type"], data={"list": items}), "type=%s list: %d" % (q["type"], len(items))
    if path == "/api/v1/apps-ops/image-content-by-level":
        try:
            level = int(q.get("level", ""))
        except ValueError:
            raise BadRequest(400, "level must be an integer")
        if level < 1:
            raise BadRequest(400, "level must be 1 or more")
        if not q.get("app"):
            raise BadRequest(400, "missing query parameter: app")
        rng = random.Random(level)
        page = PEOPLE[(level - 1) * PAGE_SIZE: level * PAGE_SIZE]
        items = [who_is_this(p, img, rng, same_category=False) for p in page]
        return ok("level %d" % level, data={"list": items}), "level=%d list: %d" % (level, len(items))
    if path == "/api/v1/apps-ops/app-daily-quiz":
        if not q.get("app"):
            raise BadRequest(400, "missing query parameter: app")
        today = datetime.date.today().isoformat()
        rng = random.Random(today)
        items = [who_is_this(p, img, rng, same_category=False) for p in rng.sample(PEOPLE, 10)]
        return ok("daily quiz for %s" % today, data={"questions": items}), "day=%s questions: %d" % (today, len(items))
    if path == "/api/v1/apps-ops/learning-mode":
        items = [{"_id": p["id"], "name": p["name"], "description": p["description"], "imageURL": img(p["id"])}
                 for p in category_of(q)]
        return ok("learning mode for %s" % q["type"], data={"list": items}), "type=%s list: %d" % (q["type"], len(items))
    if path == "/api/v1/capsule-content-by-type":
        kind = q.get("type", "")
        if not kind:
            raise BadRequest(400, "missing query parameter: type")
        if kind != "guess_the_personality":
            raise BadRequest(404, "unknown capsule type: %s" % kind)
        cards = [{"type": kind, "order": i, "name": p["name"], "timeline": p["timeline"],
                  "description": p["description"], "points": p["points"], "tags": p["tags"],
                  "imageURL": img(p["id"])} for i, p in enumerate(PEOPLE, 1)]
        return ok("history cards", data=cards), "cards: %d" % len(cards)
    raise BadRequest(404, "no such path: %s" % path)


def post_routes(path, body):
    if path == "/api/v2/event-tracking/store-event":
        need(body, app=str, deviceID=str, version=int, type=str, event=str, value=str)
        with LOCK:
            EVENTS.append(body)
            n = len(EVENTS)
        return ok("event stored (%d)" % n), "app=%s type=%s event=%s value=%s (events: %d)" % (
            body["app"], body["type"], body["event"], body["value"], n)
    if path == "/api/v1/common-ops/user-feedback":
        game, _, source, text = need(body, game=str, deviceID=str, source=str, feedback=str)
        if not text.strip():
            raise BadRequest(400, "feedback is empty")
        with LOCK:
            FEEDBACK.append(body)
            n = len(FEEDBACK)
        return ok("feedback stored (%d)" % n), "game=%s source=%s feedback=%r (feedback: %d)" % (game, source, text[:60], n)
    if path == "/api/v1/image-content-ops/store-accuracy":
        qid, right = need(body, questionID=str, isCorrect=bool)
        with LOCK:
            counts = ACCURACY.setdefault(qid, [0, 0])
            counts[0 if right else 1] += 1
            COUNTS["accuracy"] += 1
            n, (r, w) = COUNTS["accuracy"], counts
        return ok("accuracy stored for %s: %d right, %d wrong (%d)" % (qid, r, w, n)), \
            "questionID=%s isCorrect=%s right=%d wrong=%d (answers: %d)" % (qid, right, r, w, n)
    if path == "/api/v1/image-content-ops/report-content":
        cid, remark = need(body, contentID=str, remark=str)
        with LOCK:
            REPORTS.append(body)
            n = len(REPORTS)
        return ok("report stored for %s (%d)" % (cid, n)), "contentID=%s remark=%r (reports: %d)" % (cid, remark[:60], n)
    if path == "/api/v1/apps-ops/level-completion":
        app, level = need(body, app=str, level=int)
        if level < 1:
            raise BadRequest(400, "level must be 1 or more")
        with LOCK:
            COMPLETIONS[level] = COMPLETIONS.get(level, 0) + 1
            COUNTS["completions"] += 1
            n, here = COUNTS["completions"], COMPLETIONS[level]
        return ok("completion stored for level %d (%d)" % (level, n)), \
            "app=%s level=%d (level %d: %d, completions: %d)" % (app, level, level, here, n)
    if path == "/api/v1/apps-ops/level-data":
        app, count = need(body, app=str, count=int)
        if not 0 <= count <= 1000:
            raise BadRequest(400, "count must be between 0 and 1000")
        with LOCK:
            levels = [{"level": n, "submissionCount": COMPLETIONS.get(n, 0)} for n in range(1, count + 1)]
            COUNTS["level-data"] += 1
            n = COUNTS["level-data"]
        inner = {"message": "submission counts for levels 1..%d" % count, "data": levels}
        return ok("level data sent (%d)" % n, data=inner), "app=%s count=%d (requests: %d)" % (app, count, n)
    raise BadRequest(404, "no such path: %s" % path)


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):                    # silence http.server's own stderr log
        pass

    def send(self, code, payload, ctype="application/json; charset=utf-8"):
        data = payload if isinstance(payload, bytes) else json.dumps(payload).encode()
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def image_url(self, name):
        host = self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_address[1]
        return "http://%s/images/%s.png" % (host, name)

    def do_GET(self):
        url = urlparse(self.path)
        query = {k: v[0] for k, v in parse_qs(url.query).items()}
        if url.path.startswith("/images/") and url.path.endswith(".png"):
            name = url.path[len("/images/"):-len(".png")]
            if name not in BY_ID and not (name.startswith("cat-") and name[4:] in CATEGORIES):
                log("GET %s -> 404 unknown image" % url.path)
                return self.send(404, {"status": 404, "message": "unknown image: %s" % name})
            with LOCK:
                png = PNG_CACHE.get(name)
            if png is None:
                png = make_png(name)
                with LOCK:
                    PNG_CACHE[name] = png
            log("GET %s -> 200 image/png %d bytes" % (url.path, len(png)))
            return self.send(200, png, "image/png")
        try:
            answer, note = get_routes(url.path, query, self.image_url)
            log("GET %s -> 200 %s" % (url.path, note))
            self.send(200, answer)
        except BadRequest as e:
            where = url.path + ("?" + url.query if url.query else "")
            log("GET %s -> %d %s" % (where, e.status, e.message))
            self.send(e.status, {"status": e.status, "message": e.message})

    def do_POST(self):
        path = urlparse(self.path).path
        short = path.rsplit("/", 1)[-1]
        try:
            if path not in POST_PATHS:
                raise BadRequest(404, "no such path: %s" % path)
            raw = self.rfile.read(int(self.headers.get("Content-Length") or 0))
            try:
                body = json.loads(raw.decode("utf-8"))
            except (UnicodeDecodeError, ValueError):
                raise BadRequest(400, "body is not valid JSON")
            if not isinstance(body, dict):
                raise BadRequest(400, "body must be a JSON object")
            answer, note = post_routes(path, body)
            log("POST %s %s" % (short, note))
            self.send(200, answer)
        except BadRequest as e:
            log("POST %s -> %d %s" % (short, e.status, e.message))
            self.send(e.status, {"status": e.status, "message": e.message})


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    log("listening on http://127.0.0.1:%d" % server.server_address[1])
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
