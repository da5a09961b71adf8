#!/usr/bin/env python3
"""Replacement for the product's own backend server (SystemConfig.SERVER_URL), which is not in this repository.

Answers the endpoints of the app's MessageService, OrderService, SystemService and UserService the way the
app reads them: {"success": bool, "msg": text, "data": ...}. The method is the first word of the query
(/tYcEmployeeController.do?checkLogin&account=...); parameters come from the query, a urlencoded form or a
multipart form. State lives in memory, seeded from seed.json beside this file; every answer is computed from
that state and the request. It listens at the address server_url names in src/main/res/raw/config.

Output (stdout): "listening http://HOST:PORT" once ready, and "SMS <mobile> <code>" for each check code sent
(it stands in for the SMS gateway).
"""
import datetime
import itertools
import json
import os
import random
import re
import struct
import threading
import time
import urllib.parse
import uuid
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
PAGE_SIZE = 5
USER_KEYS = ["email", "workTime", "employeeName", "employeeStatus", "wechar", "sfzh", "xsz", "xszPhoto", "sfzPhoto",
             "scsfzPhoto", "account", "sex", "school", "schoolArea", "classProf", "token", "mobile", "address", "workStatus"]
GONE = "登录已失效，请重新登录"

with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
    state = json.load(f)
codes = {}  # mobile -> check code last sent
uploads = itertools.count(1)
lock = threading.Lock()


def png(rgb, width=16, height=8):
    """A tiny valid PNG of one colour."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    rows = b"".join(b"\0" + bytes(rgb) * width for _ in range(height))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows)) + chunk(b"IEND", b""))


# path -> (content type, bytes): generated images, pages, and uploaded files
files = {path: ("image/png", png(rgb)) for path, rgb in state["images"].items()}
files.update({path: ("text/html; charset=utf-8", html.encode("utf-8")) for path, html in state["pages"].items()})


def ok(data=None, msg="操作成功"):
    return {"success": True, "msg": msg, "data": data}


def fail(msg):
    return {"success": False, "msg": msg, "data": None}


def now(fmt="%Y-%m-%d %H:%M:%S"):
    return datetime.datetime.now().strftime(fmt)


def page(items, p):
    start = int(p.get("pageNo") or 0) * PAGE_SIZE
    return items[start:start + PAGE_SIZE]


def employee_by(key, value):
    return next((e for e in state["employees"] if e[key] == value), None)


def authed(p):
    """The employee whose account and token the request carries, or None."""
    e = employee_by("account", p.get("account"))
    return e if e and e["token"] and e["token"] == p.get("token") else None


def user_vo(e):
    return {k: e.get(k, "") for k in USER_KEYS}


def find_order(p):
    return next((o for o in state["orders"] if o["orderNo"] == p.get("orderNo")), None)


def task_vo(o, base):
    return dict(o, goodsList=[dict(g, goodsImg=base + g["goodsImg"]) for g in o["goodsList"]])


def message_vo(m, base, account):
    pushed = time.mktime(time.strptime(m["pushTime"], "%Y-%m-%d %H:%M"))
    return {"id": m["id"], "title": m["title"], "content": m["content"], "link": base + m["link"] if m["link"] else "",
            "pushTime": m["pushTime"], "pushTime2": int(pushed * 1000), "isRead": "Y" if account in m["readBy"] else "N"}


# ---- users ----

def check_login(p, base):
    e = employee_by("account", p.get("account"))
    if not e or not e.get("password") or e["password"] != p.get("password"):
        return fail("账号或密码错误")
    e["token"] = uuid.uuid4().hex
    return ok(user_vo(e), "登录成功")


def get_user_info(p, base):
    e = authed(p)
    return ok(user_vo(e)) if e else fail(GONE)


def send_check_code(p, base):
    code = "%06d" % random.randrange(1000000)
    codes[p["mobile"]] = code
    print("SMS %s %s" % (p["mobile"], code), flush=True)
    return ok(None, "验证码已发送")


def code_ok(p):
    return bool(p.get("checkCode")) and codes.get(p.get("mobile")) == p["checkCode"]


def check_mobile(p, base):
    return ok(None, "验证成功") if code_ok(p) else fail("验证码错误")


def find_pw(p, base):
    if not code_ok(p):
        return fail("验证码错误")
    e = employee_by("mobile", p["mobile"])
    if not e:
        return fail("该手机号未注册")
    e["password"] = p["newPassword"]
    del codes[p["mobile"]]
    return ok(None, "密码设置成功")


def regedit_user(p, base):
    if employee_by("account", p.get("account")):
        return fail("账号已存在")
    e = {k: "" for k in USER_KEYS}
    e.update({k: p[k] for k in ("account", "employeeName", "sex", "school", "schoolArea", "classProf", "sfzh", "xsz",
                                 "xszPhoto", "sfzPhoto", "scsfzPhoto", "mobile") if k in p})
    e.update(password="", workTime=now("%Y-%m-%d"), employeeStatus="0", workStatus="rest")
    state["employees"].append(e)
    return ok(None, "注册成功，请通过找回密码设置登录密码")


def update_pw(p, base):
    e = authed(p)
    if not e:
        return fail(GONE)
    if e["password"] != p.get("oldPw"):
        return fail("原密码错误")
    e["password"] = p["newPw"]
    return ok(None, "密码修改成功")


def update_user_info(p, base):
    e = authed(p)
    if not e:
        return fail(GONE)
    e.update({k: p[k] for k in ("wechar", "email", "address", "school", "schoolArea") if k in p})
    return ok(None, "修改成功")


def set_work_status(p, base):
    e = authed(p)
    if not e:
        return fail(GONE)
    e["workStatus"] = p["workStatus"]
    return ok(None, "设置成功")


# ---- base data ----

def get_school_info(p, base):
    if p.get("type") == "2":
        return ok(next((s["areas"] for s in state["schools"] if s["schoolCode"] == p.get("schoolCode")), []))
    return ok([{"schoolCode": s["schoolCode"], "schoolName": s["schoolName"]} for s in state["schools"]])


def get_ad_info(p, base):
    return ok([dict(b, adImage=base + b["adImage"]) for b in state["banners"] if b["adPosition"] == p.get("adPosition")])


def get_param_info(p, base):
    html = state["params"].get(p.get("paramCode"))
    return ok({"paramValueHtml": html}) if html is not None else fail("参数不存在")


def upload_photo(p, base):
    if not isinstance(p.get("img"), tuple):
        return fail("请选择图片")
    filename, data = p["img"]
    ext = os.path.splitext(filename)[1] or ".png"
    path = "/upload/%s/%d%s" % (p.get("type", ""), next(uploads), ext)
    files[path] = ("image/png" if ext == ".png" else "image/jpeg", data)
    return ok(path, "上传成功")


# ---- orders ----

def get_wait_handle_order(p, base):
    if not authed(p):
        return fail(GONE)
    types = ("goods",) if p.get("orderType") == "1" else ("pickup", "send")
    waiting = [o for o in state["orders"] if o["handleStatus"] == "0" and o["orderType"] in types]
    return ok([task_vo(o, base) for o in page(waiting, p)])


def do_task(p, base):
    e = authed(p)
    if not e:
        return fail(GONE)
    o = find_order(p)
    if not o:
        return fail("订单不存在")
    if o["handleStatus"] != "0":
        return fail("订单已被接")
    o.update(handleStatus="1", employee=e["account"], employeeName=e["employeeName"], employeeMobile=e["mobile"])
    return ok(None, "接单成功")


def own_working_order(p):
    e = authed(p)
    o = find_order(p)
    return e, (o if e and o and o["employee"] == e["account"] and o["handleStatus"] == "1" else None)


def cancel_task(p, base):
    e, o = own_working_order(p)
    if not e:
        return fail(GONE)
    if not o:
        return fail("该订单不能取消")
    o["handleStatus"] = "3"
    return ok(None, "订单已取消")


def finish_task(p, base):
    e, o = own_working_order(p)
    if not e:
        return fail(GONE)
    if not o:
        return fail("该订单不能完成")
    o.update(handleStatus="2", finishTime=now(), handlePhoto=p.get("handlePhoto", ""))
    return ok(None, "订单已完成")


def get_task_by_status(p, base):
    e = authed(p)
    if not e:
        return fail(GONE)
    mine = [o for o in state["orders"] if o["employee"] == e["account"] and o["handleStatus"] == p.get("handleStatus")]
    return ok([task_vo(o, base) for o in page(mine, p)])


def get_order_info(p, base):
    o = find_order(p)
    return ok(task_vo(o, base)) if o else fail("订单不存在")


def get_order_statistics(p, base):
    e = authed(p)
    if not e:
        return fail(GONE)
    done = [o["finishTime"] for o in state["orders"] if o["employee"] == e["account"] and o["handleStatus"] == "2"]
    return ok({"todayOrderNo": sum(t.startswith(now("%Y-%m-%d")) for t in done),
               "monthOrderNo": sum(t.startswith(now("%Y-%m")) for t in done), "allOrderNo": len(done)})


# ---- messages ----

def get_msg_list(p, base):
    e = authed(p)
    if not e:
        return fail(GONE)
    return ok([message_vo(m, base, e["account"]) for m in page(state["messages"], p)])


def set_message_read(p, base):
    e = authed(p)
    if not e:
        return fail(GONE)
    m = next((m for m in state["messages"] if m["id"] == p.get("messageId")), None)
    if not m:
        return fail("消息不存在")
    if e["account"] not in m["readBy"]:
        m["readBy"].append(e["account"])
    return ok(None)


def get_msg_content(p, base):
    m = next((m for m in state["messages"] if m["id"] == p.get("messageId")), None)
    return ok(message_vo(m, base, p.get("account"))) if m else fail("消息不存在")


ROUTES = {
    "tYcEmployeeController.do?checkLogin": check_login,
    "tYcEmployeeController.do?getUserInfo": get_user_info,
    "tYcEmployeeController.do?regeditUser": regedit_user,
    "tYcEmployeeController.do?updatePw": update_pw,
    "tYcEmployeeController.do?updateUserInfo": update_user_info,
    "tYcEmployeeController.do?findPw": find_pw,
    "tYcEmployeeController.do?checkMobile": check_mobile,
    "tYcEmployeeController.do?setWorkStatus": set_work_status,
    "tYcSmsCheckController.do?sendCheckCode": send_check_code,
    "tYcBaseDataController.do?getSchooloInfo": get_school_info,
    "tYcBaseDataController.do?uploadPhoto": upload_photo,
    "tYcAdInfoController.do?getAdInfo": get_ad_info,
    "tYcParamController.do?getParamInfo": get_param_info,
    "tYcOrderHandleController.do?getOrderStatisticsByEmployee": get_order_statistics,
    "tYcOrderHandleController.do?getWaitHandleOrder": get_wait_handle_order,
    "tYcOrderHandleController.do?doTask": do_task,
    "tYcOrderHandleController.do?getOrderInfoByOrderNo": get_order_info,
    "tYcOrderHandleController.do?getTaskByStatus": get_task_by_status,
    "tYcOrderHandleController.do?finishTask": finish_task,
    "tYcOrderHandleController.do?cancelTask": cancel_task,
    "tYcMessageController.do?getMsgListByEmployee": get_msg_list,
    "tYcMessageController.do?getMsgContentByMessageId": get_msg_content,
    "tYcMessageController.do?setMessageReadedStatus": set_message_read,
}


def parse_multipart(body, content_type):
    """Fields of a multipart form; a file field becomes (filename, bytes)."""
    boundary = re.search(r'boundary="?([^";]+)"?', content_type).group(1).encode()
    fields = {}
    for part in body.split(b"--" + boundary)[1:-1]:
        head, _, data = part[2:-2].partition(b"\r\n\r\n")  # each part sits between CRLFs
        head = head.decode("utf-8")
        name = re.search(r'\bname="([^"]*)"', head).group(1)
        filename = re.search(r'filename="([^"]*)"', head)
        fields[name] = (filename.group(1), data) if filename else data.decode("utf-8")
    return fields


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_request(b"")

    def do_POST(self):
        self.handle_request(self.rfile.read(int(self.headers.get("Content-Length") or 0)))

    def handle_request(self, body):
        path, _, query = self.path.partition("?")
        words = query.split("&")
        route = ROUTES.get(path.lstrip("/") + "?" + words[0]) if query else None
        if route is None:
            with lock:
                found = files.get(path) if self.command == "GET" else None
            if found is None:
                return self.send(404, "text/plain; charset=utf-8", b"not found")
            return self.send(200, *found)
        p = dict(urllib.parse.parse_qsl("&".join(words[1:]), keep_blank_values=True))
        content_type = self.headers.get("Content-Type", "")
        if content_type.startswith("multipart/form-data"):
            p.update(parse_multipart(body, content_type))
        elif body:
            p.update(urllib.parse.parse_qsl(body.decode("utf-8"), keep_blank_values=True))
        with lock:
            answer = route(p, "http://" + self.headers.get("Host", ""))
        self.send(200, "application/json; charset=utf-8", json.dumps(answer, ensure_ascii=False).encode("utf-8"))

    def send(self, status, content_type, data):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, format, *args):
        pass


def server_url():
    with open(os.path.join(HERE, "../../src/main/res/raw/config"), encoding="utf-8") as f:
        for line in f:
            key, _, value = line.partition("=")
            if key.strip() == "server_url":
                return value.strip()


if __name__ == "__main__":
    url = urllib.parse.urlsplit(server_url())
    server = ThreadingHTTPServer((url.hostname, url.port), Handler)
    print("listening http://%s:%d" % (url.hostname, url.port), flush=True)
    server.serve_forever()
