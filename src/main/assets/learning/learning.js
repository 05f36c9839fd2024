// The functions that the learning screen's card pages call by name (see the learn-side HTML of
// features/catalog/presentation/html). Answers go to the screen through its Java interface
// "Learning": selectChoice(choiceId, selected), setClozeAnswer(uuid, answer), playMedia(name).

var openClozeInput = null;

// multiple choice: a tap on a checkmark selects or deselects the choice of its row
function selectChoice(checkmark) {
    var row = checkmark.closest('tr');
    var selected = !checkmark.classList.contains('selectedCheckmark');
    checkmark.classList.toggle('selectedCheckmark', selected);
    checkmark.classList.toggle('emptyCheckmark', !selected);
    Learning.selectChoice(row.id, selected);
}

// multiple choice: the info button shows or hides the explanation beside it
function onClickInfo(button) {
    var explanation = button.nextElementSibling;
    if (explanation) {
        explanation.style.display = explanation.style.display === 'block' ? 'none' : 'block';
    }
}

// cloze with possible answers: a tap on a gap opens the list of answers for it
function openSideBar(input) {
    openClozeInput = input;
    show('sideBarInput', true);
    show('overlay', true);
}

// cloze with possible answers: the chosen answer fills the open gap
function setSideBarValue(item) {
    if (openClozeInput) {
        openClozeInput.textContent = item.textContent;
        openClozeInput.classList.remove('placeholderInput');
        Learning.setClozeAnswer(openClozeInput.getAttribute('uuid'), item.textContent);
    }
    hideOverlay();
}

function hideOverlay() {
    show('sideBarInput', false);
    show('overlay', false);
    openClozeInput = null;
}

// cloze answer page: a wrong gap shows or hides the bar with its right answer
function showInputAnswer(input) {
    var bar = document.getElementById(input.getAttribute('uuid'));
    if (bar) {
        bar.style.display = bar.style.display === 'block' ? 'none' : 'block';
    }
}

// a video of the card (replaced by a button) plays on the media screen
function playMedia(name) {
    Learning.playMedia(name);
}

// a vocabulary card's audio button plays or stops its sound
function playAudio(button) {
    var audio = button.querySelector('audio');
    if (audio) {
        if (audio.paused) {
            audio.play();
        } else {
            audio.pause();
        }
    }
}

// the web view stops the sounds when it is hidden
function pauseAudio() {
    var sounds = document.getElementsByTagName('audio');
    for (var i = 0; i < sounds.length; i++) {
        sounds[i].pause();
    }
}

function show(id, visible) {
    var element = document.getElementById(id);
    if (element) {
        element.style.display = visible ? 'block' : 'none';
    }
}

// cloze without possible answers: each typed gap goes to the screen as it changes
document.addEventListener('DOMContentLoaded', function () {
    var inputs = document.querySelectorAll('.input[uuid]');
    for (var i = 0; i < inputs.length; i++) {
        inputs[i].addEventListener('input', function (event) {
            var input = event.target;
            Learning.setClozeAnswer(input.getAttribute('uuid'), input.textContent);
        });
    }
});
