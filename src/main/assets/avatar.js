// Draws avatars as plain placeholder shapes: one box per part, showing the part's id in a colour
// made from it. Hair and face take the hair and skin colours; id 0 hides a part.
var PARTS = {hobby: [68, 62, 28, 26], cloth: [22, 69, 56, 31], face: [28, 22, 44, 46], hair: [24, 9, 52, 14],
  eyebrow: [34, 29, 32, 5], eye: [34, 38, 32, 7], nose: [45, 48, 10, 8], mouth: [38, 58, 24, 6],
  feature: [57, 50, 9, 6], glass: [30, 35, 40, 12], express: [62, 24, 12, 9], hat: [26, 0, 48, 9],
  bubble: [62, 0, 38, 20]};
// Page function name (as the Java side names them) -> part
var FUNS = {changeHair: 'hair', changeFace: 'face', changeEyebrow: 'eyebrow', changeEye: 'eye',
  changeMouth: 'mouth', changeNose: 'nose', changeFeature: 'feature', changeGlass: 'glass',
  changeCloth: 'cloth', changeHat: 'hat', changeHobby: 'hobby', changeExpress: 'express',
  changeBubble: 'bubble'};

function box(parent, cls, r) {
  var d = document.createElement('div');
  d.className = cls;
  if (r) d.style.cssText = 'left:' + r[0] + '%;top:' + r[1] + '%;width:' + r[2] + '%;height:' + r[3] + '%';
  parent.appendChild(d);
  return d;
}

function avatar(el) {
  var p = {el: el, sex: box(el, 'sex')};
  for (var k in PARTS) p[k] = box(el, 'part ' + k, PARTS[k]);
  return p;
}

function setPart(p, name, id) {
  var d = p[name];
  d.setAttribute('data-id', id);
  d.textContent = id;
  d.classList.toggle('none', id == 0);
  if (name != 'hair' && name != 'face') {
    d.style[name == 'glass' ? 'borderColor' : 'backgroundColor'] = 'hsl(' + (Math.abs(id) * 47 % 360) + ',55%,62%)';
  }
}

function setColor(p, name, color) {
  p[name].setAttribute('data-color', color);
  p[name].style.backgroundColor = color;
}

// Bubble text: "&el&" marks a line break.
function setText(p, text) {
  var d = p.bubble;
  d.textContent = '';
  String(text).split('&el&').forEach(function (line, i) {
    if (i) d.appendChild(document.createElement('br'));
    d.appendChild(document.createTextNode(line));
  });
  d.setAttribute('data-text', text);
  d.classList.remove('none');
}

function setBackground(bg, id) {
  bg.setAttribute('data-id', id);
  bg.textContent = id;
  bg.style.backgroundColor = 'hsl(' + (id * 47 % 360) + ',40%,85%)';
}

// One person from the JSON that the editors build (getParamV2); sexual id 1 is a boy.
function initPerson(p, json) {
  p.sex.textContent = json.sexual.id == 1 ? 'boy' : 'girl';
  p.el.setAttribute('data-sexual', json.sexual.id);
  for (var k in PARTS) if (json[k]) setPart(p, k, json[k].id);
  if (json.bdBubble) setPart(p, 'bubble', json.bdBubble.id);
  setColor(p, 'hair', json.hair.color);
  setColor(p, 'face', json.face.color);
}

// Defines the part functions for one person, their names ending in suffix.
function defineFuns(p, suffix) {
  for (var f in FUNS) (function (part) {
    window[f + suffix] = function (id) { setPart(p, part, id); };
  })(FUNS[f]);
  window['changeHairColor' + suffix] = function (c) { setColor(p, 'hair', c); };
  window['changeSkinColor' + suffix] = function (c) { setColor(p, 'face', c); };
  window['changeBianshen' + suffix] = function (id) { p.el.setAttribute('data-bianshen', id); };
}
