#!/usr/bin/env python3
"""Stub data server: stands in for the servers the app names (hosts under .example), which can't
be reached from here. The JVM reaches it as its HTTP proxy (http.proxyHost=127.0.0.1,
http.proxyPort=PORT), so the URLs in the app stay as written; only the path and query count.

  /packdown/vestatic/{dp,ds,gdgz}.txt   the news files in data/
  /package/code_package.json            code and name of every product in data/products.csv
  /query/current?product_code=X         that product's quote, from its row (empty for an unknown code)
  /market?code=X                        that product as a market (code 1 for an unknown code)
  /trend?code=X[&endTime=ms]            one-minute points of X's price series
  /kline?code=X&type=T[&endTime=ms]     K-line bars of type 5/15/30/60/day of the same series
Trend and K-line answers hold the last PAGE points before endTime (or before now), out of a
series that ends now and has TOTAL points; none are left once paging passes its start.

Usage: python3 server.py [port]   (default 18080)
"""
import csv
import json
import math
import os
import sys
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
PAGE = 60
TOTAL = {"trend": 180, "kline": 120}
KLINE_MINUTES = {"5": 5, "15": 15, "30": 30, "60": 60, "day": 1440}
STARTED = int(time.time() * 1000)

with open(os.path.join(DATA, "products.csv"), encoding="utf-8") as f:
    PRODUCTS = {row["code"]: row for row in csv.DictReader(f)}


def quote(code):
    row = PRODUCTS.get(code)
    if row is None:
        return {"data": []}
    y_close, current = float(row["y_close"]), float(row["current"])
    return {"data": [{
        "current": current,
        "y_close": y_close,
        "high": round(max(current, y_close) * 1.012, 2),
        "low": round(min(current, y_close) * 0.988, 2),
        "total_amount": float(row["total_amount"]),
        "sell1": round(current * 1.0005, 2),
    }]}


def price(code, minute):
    """The price series of a code: its product's close, or a base taken from the code."""
    row = PRODUCTS.get(code)
    base = float(row["y_close"]) if row else 10 + zlib.crc32(code.encode()) % 990
    return base * (1 + 0.03 * math.sin(minute / 9) + 0.01 * math.sin(minute / 2.3))


def page(kind, minutes, end_time):
    """Start times (ms) of the last PAGE periods before end_time in a series ending now."""
    period = minutes * 60000
    last = STARTED // period * period
    times = [last - i * period for i in reversed(range(TOTAL[kind]))]
    if end_time:
        times = [t for t in times if t < end_time]
    return times[-PAGE:]


def trend(q):
    code = q.get("code", "")
    points = page("trend", 1, int(q["endTime"]) if q.get("endTime") else None)
    return {"code": 0, "data": [{"time": str(t), "lastPrice": round(price(code, t // 60000), 2)} for t in points]}


def kline(q):
    code, minutes = q.get("code", ""), KLINE_MINUTES.get(q.get("type"))
    if minutes is None:
        return {"code": 1, "msg": "unknown K-line type"}
    bars = []
    for t in page("kline", minutes, int(q["endTime"]) if q.get("endTime") else None):
        start = t // 60000
        prices = [price(code, start + m * minutes // 4) for m in range(5)]
        bars.append({"timeStamp": t, "openPrice": round(prices[0], 2), "closePrice": round(prices[-1], 2),
                     "maxPrice": round(max(prices), 2), "minPrice": round(min(prices), 2)})
    return {"code": 0, "data": bars}


def market(q):
    row = PRODUCTS.get(q.get("code", ""))
    if row is None:
        return {"code": 1, "msg": "unknown market"}
    return {"code": 0, "data": {"code": row["code"], "exchangeCode": q.get("exchange", ""), "name": row["name"]}}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query).items()}
        path = url.path
        if path.startswith("/packdown/vestatic/") and path[19:] in ("dp.txt", "ds.txt", "gdgz.txt"):
            with open(os.path.join(DATA, path[19:]), "rb") as f:
                return self.send(200, f.read(), "text/plain; charset=utf-8")
        answers = {
            "/package/code_package.json": lambda: [{"code": c, "name": r["name"]} for c, r in PRODUCTS.items()],
            "/query/current": lambda: quote(q.get("product_code", "")),
            "/market": lambda: market(q),
            "/trend": lambda: trend(q),
            "/kline": lambda: kline(q),
        }
        if path not in answers:
            return self.send(404, b"not found\n", "text/plain")
        body = json.dumps(answers[path](), ensure_ascii=False) + "\n"
        self.send(200, body.encode("utf-8"), "application/json; charset=utf-8")

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 18080
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
