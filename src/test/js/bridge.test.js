"use strict";
// Runs the bridge extension's content script against a fake page and native port.
const test = require("node:test");
const assert = require("node:assert");
const fs = require("node:fs");
const path = require("node:path");
const vm = require("node:vm");

// Objects made inside the script's context have its prototypes; compare plain copies.
const plain = (value) => JSON.parse(JSON.stringify(value));
const source = fs.readFileSync(
  path.join(__dirname, "../../main/assets/creativa_gecko_bridge/bridge.js"), "utf8");

function load() {
  const fromApp = [];
  const toApp = [];
  const toPage = [];
  const added = [];
  const pageListeners = [];
  const window = {
    postMessage: (data) => toPage.push(data),
    addEventListener: (type, listener) => pageListeners.push(listener),
  };
  const head = { appendChild: (element) => added.push(element.textContent) };
  const context = {
    window,
    document: { head, createElement: () => ({ textContent: "", remove() {} }) },
    browser: {
      runtime: {
        connectNative: (name) => {
          assert.strictEqual(name, "creativa");
          return { postMessage: (m) => toApp.push(m), onMessage: { addListener: (l) => fromApp.push(l) } };
        },
      },
    },
  };
  vm.runInNewContext(source, context);
  return {
    toApp, toPage, added,
    app: (message) => fromApp.forEach((listener) => listener(message)),
    page: (data, from = window) => pageListeners.forEach((listener) => listener({ source: from, data })),
  };
}

test("page messages reach the app after bridgeReady", () => {
  const bridge = load();
  bridge.page({ creativaBridge: "toApp", type: "bridgeMessage", payload: { a: 1 } });
  bridge.page({ creativaBridge: "toApp", type: "download", payload: { requestId: "r" } });
  bridge.page({ type: "bridgeMessage", payload: {} });
  bridge.page({ creativaBridge: "toApp", type: "bridgeMessage", payload: {} }, {});
  bridge.page({ creativaBridge: "toApp", type: "other", payload: {} });
  assert.deepStrictEqual(plain(bridge.toApp), [
    { type: "bridgeReady" },
    { type: "bridgeMessage", payload: { a: 1 } },
    { type: "download", payload: { requestId: "r" } },
  ]);
});

test("installBridge runs its script in the page; other commands go on to the page", () => {
  const bridge = load();
  bridge.app({ command: "installBridge", script: "window.x = 1;" });
  const ack = { command: "downloadAck", requestId: "r", sequence: 2, success: true, error: "" };
  bridge.app(ack);
  assert.deepStrictEqual(bridge.added, ["window.x = 1;"]);
  assert.deepStrictEqual(plain(bridge.toPage), [{ creativaBridge: "toPage", message: ack }]);
});
